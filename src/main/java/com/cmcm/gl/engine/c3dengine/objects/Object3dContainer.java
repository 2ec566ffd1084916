/*
 * Container that coalesces redraw requests to its ViewInvalidator, hit-tests its children and
 * tracks where its own origin lands on screen. After each drawMVPMatrix it projects the origin
 * through AABB_MATRIX into screen-scaled x and y. position() returns that projected value rather
 * than a stored position. needsInvalidate is re-armed by onDrawStart, so invalidate posts at most
 * once between draw starts.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import android.opengl.Matrix;

import java.util.Arrays;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.math.Vector3;

public class Object3dContainer extends SceneObject 
{
	private String tag = "GLViewObject3dContainer";
	private float touchX = 0;
	private float touchY = 0;
	
	private boolean needsInvalidate = true;

	private final ViewInvalidator view;
	
    public Object3dContainer(ViewInvalidator view) 
    { 
        super(200,200);
        this.view = view;
        this.useVBO(false);
    }
    
    private float[] inputPoint = new float[]{0,0,0,1};
    
    private float[] outputPoint = new float[]{0,0,0,1};
    
    private Vector3 translation = new Vector3();
    
    /**
     * Multiplying by (0,0,0,1) picks the matrix's last column; dividing by w gives normalized
     * coordinates, which ScreenMetrics then scales. For example, an output of (2,1,_,4) gives x =
     * 0.5 * screenScaleX and y = 0.25 * screenScaleY, and z is always 0.
     */
    private void transformToScreen(float[] points)
    {
    	Matrix.multiplyMV(outputPoint, 0, points, 0, inputPoint, 0);
    	
    	float x = (outputPoint[0] / outputPoint[3]) * ScreenMetrics.screenScaleX;
		
		float y = (outputPoint[1] / outputPoint[3]) * ScreenMetrics.screenScaleY;
		
		translation.set(x,y,0);
    	
    }
    
    private float[] lastMatrix = new float[16];
    
    public void setTouchPosition(float x, float y)
    {
    	if(x != touchX || y != touchY)
    	{
    		touchX = x;
    		touchY = y;
    	}
    }

    /**
     * Walks the children from last to first and returns the first non-null getHittingTarget
     * result. It returns null when nothing is hit or there are no children; the stored touch
     * fields are not used.
     */
    public SceneObject hitTest(float touchX, float touchY) 
    {
        SceneObject hit = null;
        for (int i = children().size() - 1; i > -1; i--) 
        {
            SceneObject target = (SceneObject) children().get(i);
            hit = target.getHittingTarget(touchX, touchY,false);
            if (hit != null)
            {
            	break;
            }
        }
        return hit;
    }
    
    @Override
    public void drawMVPMatrix()
    {
    	super.drawMVPMatrix();
    	
    	// Skips the projection while the matrix equals the one last projected.
    	if(!Arrays.equals(AABB_MATRIX, lastMatrix))
    	{
    		transformToScreen(AABB_MATRIX);
    		
    		System.arraycopy(AABB_MATRIX, 0, lastMatrix, 0, 16);
    	}
    	
    }
    
    @Override
    public void invalidate()
    {
    	// only one redraw request per frame
    	if(needsInvalidate)
    	{
    		view.postInvalidate();
    		needsInvalidate = false;
    	}
    }

    @Override
    public void onDrawStart()
    {
        needsInvalidate = true;
    }

	@Override
	public Vector3 position()
	{
		return translation;
	}
}
