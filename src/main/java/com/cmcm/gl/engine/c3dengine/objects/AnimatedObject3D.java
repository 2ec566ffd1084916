/*
 * Draws an object whose model matrix is extended on each draw by one matrix from a list of 4x4
 * float arrays, stepping through that list like animation frames. drawMVPMatrix builds translate,
 * rotate and scale on the shared MatrixConstants stack and multiplies in the current frame matrix.
 * It then publishes the result as the MVP uniform and as AABB_MATRIX, and advances frameIndex
 * according to playMode. With no frame list set, it falls back to the SceneObject drawing path.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.util.ArrayList;

import com.cmcm.gl.engine.matrix.MatrixConstants;

public class AnimatedObject3D extends SceneObject{

	/**
	 * Each element must be a float[16] in the column order used by android.opengl.Matrix, since it
	 * is cast and passed to Matrix.multiplyMM.
	 */
	private ArrayList frames;
	private int frameIndex = 0;
	
	private int playMode = MODE_CLAMP;
	private boolean forward = true;
	
	public static final int MODE_CLAMP = 0;
	public static final int MODE_LOOP = 1;
	public static final int MODE_PINGPONG = 2;
	
	public AnimatedObject3D(int width, int height)
	{
		super(width, height, true,true, false);
	}
	
	public AnimatedObject3D(int width, int height, ArrayList frames)
	{
		super(width, height, true,true, false);
		this.setFrames(frames);
	}
	
	public void resetFrame()
	{  
		this.frameIndex = 0;
	}
	
	/**
	 * There is no range check here; the index must be within 0..size-1 by the next draw, because
	 * drawMVPMatrix reads frames.get(frameIndex) before advancing.
	 */
	public void setFrameIndex(int index)
	{
		this.frameIndex = index;
	}
	
	public void setFrames(ArrayList frames)
	{
		this.frames = frames;
	}
	
	public void setPlayMode(int playMode)
	{
		this.playMode = playMode;
	}
	
	/**
	 * Reused scratch for the frame product: multiplyMM must not write into one of its own
	 * operands, so the result goes here and is then copied back over the stack top.
	 */
	private float[] matrixTemp = new float[16];
	
	@Override
	public void drawMVPMatrix() {
		if(this.frames != null)
		{
	        MatrixConstants.translate(position().x, position().y, position().z);
			MatrixConstants.rotate(rotation().x, 1, 0, 0);
			MatrixConstants.rotate(rotation().y, 0, 1, 0);
			MatrixConstants.rotate(rotation().z, 0, 0, 1);
			
			if(this.getScaleUnit() != 1f)
	    		MatrixConstants.scale(scale().x * getScaleUnit(), scale().y * getScaleUnit(), scale().z * getScaleUnit());
	    	else
	    		MatrixConstants.scale(scale().x, scale().y, scale().z);

	        float[] curr = (float[]) this.frames.get(this.frameIndex);
	        
	        Matrix.multiplyMM(matrixTemp, 0, MatrixConstants.modelViewStack, MatrixConstants.stackOffset, curr, 0);
	        
	        System.arraycopy(matrixTemp, 0, MatrixConstants.modelViewStack, MatrixConstants.stackOffset, 16);
			 
	        Matrix.multiplyMM(MatrixConstants.mvpMatrix, 0, MatrixConstants.projectionMatrix, 0, matrixTemp, 0);

	        System.arraycopy(MatrixConstants.mvpMatrix, 0, AABB_MATRIX, 0, 16);
			
	        GLES20.glUniformMatrix4fv(mShader.muMVPMatrixHandle, 1, false, MatrixConstants.mvpMatrix, 0);
	        
	        // The index advances after drawing, so the frame just drawn is the old index. In clamp
	        // mode with 3 frames the drawn indices are 0, 1, 2, 2, 2 and so on.
	        if(this.playMode == MODE_CLAMP)
	        {
	        	this.frameIndex += 1;
	        	if(this.frameIndex == this.frames.size())
	        	{
	        		this.frameIndex = this.frames.size() - 1;
	        	}
	        }else if(this.playMode == MODE_LOOP)
	        {
	        	this.frameIndex += 1;
	        	if(this.frameIndex == this.frames.size())
	        	{
	        		this.frameIndex = 0;
	        	}
	        }else if(this.playMode == MODE_PINGPONG)
	        {
	        	
	        	// With 3 frames the drawn indices run 0, 1, 2, 2, 1, 1, 2, 2, 1, 1: the end frame
	        	// repeats when the direction flips, and index 0 is only reached at the start.
	        	if(this.frameIndex < this.frames.size() && this.forward)
	        	{
	        		this.frameIndex+=1;
	        	}else if(this.frameIndex > 0 && !this.forward)
	        	{
	        		this.frameIndex-=1;
	        	}
	        	
	        	if(this.frameIndex == this.frames.size())
	        	{
	        		this.forward = false;
	        		this.frameIndex-=1;
	        	}else if(this.frameIndex == 0 && !this.forward)
	        	{
	        		
					this.forward = true;
					// Math.min keeps the index at 0 when there is only one frame, so the list is
					// never read past its end.
					this.frameIndex = Math.min(1, this.frames.size() - 1);
	        	}
	        } 
		}else
		{
			super.drawMVPMatrix();
		}
		
	}
	
}
