/*
 * GPU program for ParticleQuadEffect quads that turns each quad along the particle's eye-space
 * direction of motion. getInstance builds one shared instance from inline GLSL. onShaderCreated
 * looks up the two extra position attributes, onShaderBind points them at the effect's current and
 * previous position buffers, and onShaderUnbind disables them. The fragment stage multiplies the
 * sampled texture by the vertex colour.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import android.opengl.GLES20;

import java.nio.Buffer;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.shader.effect.BaseShader;

public class ParticleShader2 extends BaseShader {

	public ParticleShader2(int vertexShaderId, int fragmentShaderId) {
		super(vertexShaderId, fragmentShaderId);
	}

	public ParticleShader2(String vertexShader,String fragmentShader) {
		super(vertexShader,fragmentShader);
	}
	
	private static BaseShader instance;
	
	/**
	 * Created lazily on the first call and reused for every later caller. In the vertex stage,
	 * a_position * matrot rotates the corner counter-clockwise by rotZ, because a row vector times
	 * a column-built matrix applies its transpose. rotZ is the angle of curr - prev in eye space,
	 * so the quad's x axis follows the motion. Corners with x > 0 are offset from curr and the
	 * rest from prev, each offset scaled by the [1][1] entry of MATRIX_MV.
	 */
	public static BaseShader getInstance()
	{
		if(ParticleShader2.instance == null)
		{
			ParticleShader2.instance = new ParticleShader2(
                    "precision mediump float;\n" +
                    "attribute vec4 a_position;\n" +
					"attribute vec4 a_color;\n" +
                    "attribute vec2 a_texCoord;\n" +
                    "//attribute vec4 a_normal;\n" +
                    "\n" +
                    "attribute vec4 a_currposition;\n" +
                    "attribute vec4 a_prevposition;\n" +
                    "\n" +
                    "uniform mat4 MATRIX_MVP;\n" +
                    "uniform mat4 MATRIX_P;\n" +
					"uniform mat4 MATRIX_MV;\n" +
                    "\n" +
                    "varying vec2 v_texCoord;\n" +
                    "varying vec4 v_color;\n" +
                    "\n" +
                    "void main()\n" +
                    "{\n" +
                    "\n" +
                    "    v_texCoord = a_texCoord;\n" +
                    "\n" +
                    "    v_color = a_color;\n" +
                    "\n" +
                    "    vec4 curr = MATRIX_MV * vec4(a_currposition.x, a_currposition.y, a_currposition.z, 1.0);\n" +
                    "\n" +
					"    vec4 prev = MATRIX_MV * vec4(a_prevposition.x, a_prevposition.y, a_prevposition.z, 1.0);\n" +
                    "\n" +
                    "    vec4 dir = curr - prev;\n" +
                    "\n" +
                    "    float rotZ = atan(dir.y ,dir.x);\n" +
                    "\n" +
					"    mat4 matrot = mat4( cos( rotZ ), -sin( rotZ ), 0.0, 0.0,\n" +
					"    \t\t\t                sin( rotZ ),  cos( rotZ ), 0.0, 0.0,\n" +
					"    \t\t\t                0.0,0.0, 1.0, 0.0,\n" +
					"    \t\t\t\t            0.0,0.0, 0.0, 1.0 );\n" +
                    "\n" +
                    "    vec4 pos = a_position * matrot;\n" +
                    "\n" +
					"    if(a_position.x > 0.){\n" +
                    "\n" +
					"         gl_Position = MATRIX_P * (curr + vec4(pos.x * MATRIX_MV[1][1], pos.y * MATRIX_MV[1][1], pos.z * MATRIX_MV[1][1], 0.0));\n"+
                    "\n" +
					"    }else{\n" +
                    "\n" +
					"         gl_Position = MATRIX_P * (prev + vec4(pos.x * MATRIX_MV[1][1], pos.y * MATRIX_MV[1][1], pos.z * MATRIX_MV[1][1], 0.0));\n"+
                    "\n" +
					"    }\n" +
                    "\n" +
                    "}",

			"precision mediump float;\n" +
            "uniform sampler2D u_mainTex; \n"+
			"varying vec2 v_texCoord; \n"+
            "varying vec4 v_color;\n"+
			" \n"+
			"void main() \n"+
			"{ \n" +
            "    vec4 col = texture2D(u_mainTex, v_texCoord)*v_color;\n"+
			"    gl_FragColor = col;\n" +
			"} \n"
			
			);
		}
		
		return ParticleShader2.instance;
	}
	
	/**
	 * -1 is both the initial value and what glGetAttribLocation returns for an attribute the
	 * linked program lacks or does not use, so binding is skipped in either case.
	 */
	int prevPositionHandle = -1;
	
	int currPositionHandle = -1;
	
	@Override
	public void onShaderBind(SceneObject o)
	{
		// Other objects drawn with this shader get no extra attributes bound.
		if(o instanceof ParticleQuadEffect)
        {
			ParticleQuadEffect quadEffect = (ParticleQuadEffect)o;
			
			// The client-side buffer is rewound to 0 because glVertexAttribPointer reads from the
			// buffer's current position; a stride of 0 with 3 floats means tightly packed x, y, z.
			if(currPositionHandle != -1)
			{
				((Buffer) quadEffect.getCurrentPositions().getBuffer()).position(0);

                GLES20.glVertexAttribPointer(
                		currPositionHandle, 3, GLES20.GL_FLOAT, false, 0, quadEffect.getCurrentPositions().getBuffer());
        		
        		GLES20.glEnableVertexAttribArray(currPositionHandle);
        		
			}
			
			if(prevPositionHandle != -1)
			{
				((Buffer) quadEffect.getPreviousPositions().getBuffer()).position(0);

                GLES20.glVertexAttribPointer(
                		prevPositionHandle, 3, GLES20.GL_FLOAT, false, 0, quadEffect.getPreviousPositions().getBuffer());
        		
        		GLES20.glEnableVertexAttribArray(prevPositionHandle);
			}
        }
	}
	
	@Override
	public void onShaderCreated()
	{
		prevPositionHandle = GLES20.glGetAttribLocation(this.id, "a_prevposition");
		
		currPositionHandle = GLES20.glGetAttribLocation(this.id, "a_currposition");
	}
	
	@Override
	public void onShaderUnbind()
	{
		// Disabling these arrays keeps later draws that use other programs from reading these
		// pointers.
		if(currPositionHandle != -1)
			GLES20.glDisableVertexAttribArray(currPositionHandle);
		
		if(prevPositionHandle != -1)
			GLES20.glDisableVertexAttribArray(prevPositionHandle);
	}

}
