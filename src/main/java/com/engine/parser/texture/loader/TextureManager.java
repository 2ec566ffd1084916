package com.engine.parser.texture.loader;

import android.os.Handler;
import android.os.HandlerThread;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.texture.AsyncBitmapTexture;
import com.engine.parser.zoom.AnimationEffect;
import com.engine.parser.zoom.ScaleDownEffect;
import com.engine.parser.zoom.ScaleUpEffect;
import com.engine.parser.zoom.ZoomDiagonalDownLeft;
import com.engine.parser.zoom.ZoomDiagonalDownRight;
import com.engine.parser.zoom.ZoomDiagonalUpLeft;
import com.engine.parser.zoom.ZoomDiagonalUpRight;
import com.engine.parser.zoom.ZoomSlideDown;
import com.engine.parser.zoom.ZoomSlideLeft;
import com.engine.parser.zoom.ZoomSlideRight;
import com.engine.parser.zoom.ZoomSlideUp;

import java.util.HashMap;

/**
 * Management class for textures and transform selection.
 */
public class TextureManager
{
    /**
     * Defines a classes array.
     */
    public static Class[] transformClasses = {
    	ScaleUpEffect.class,
        ZoomSlideRight.class,
        ZoomSlideUp.class,
        ZoomSlideLeft.class,
        ZoomSlideDown.class,
        ScaleDownEffect.class,
        ZoomDiagonalUpLeft.class,
        ZoomDiagonalDownLeft.class,
        ZoomDiagonalUpRight.class,
        ZoomDiagonalDownRight.class 
    	};

    /**
     * Creates the transform at the given index of {@link #transformClasses},
     * falling back to {@link ScaleUpEffect}.
     * 
     * @param i Index into the transform classes.
     * @return New transform instance.
     */
    public static AnimationEffect createTransform(int i) 
    {
    	AnimationEffect e = null;
    	try 
    	{
			e = (AnimationEffect) transformClasses[i].newInstance();
			if (e != null) 
			{
				return e;
			}
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}finally{
			if(e == null){
				e = new ScaleUpEffect();
			}
		}
    	return new ScaleUpEffect();
	}

    /**
     * Name of the background handler thread.
     */
    private static final String THREAD_NAME = "O3dTread";

    private RotatingArray transformNames;

    /**
     * Handler bound to the manager's background thread.
     */
    private final Handler handler;
    
    private HashMap textureCache = new HashMap();
    
    public static void init(){
    }
    
    /**
     * Provides the single manager instance.
     * 
     * @return Shared texture manager.
     */
    public static TextureManager getInstance()
    {
        return TextureManagerHolder.INSTANCE;
    }

    /**
     * Creates an instance that has its own handler thread.
     */
    TextureManager()
    {
        HandlerThread ht = new HandlerThread(THREAD_NAME);
        ht.start();
        handler = new Handler(ht.getLooper());
    }

    /**
     * Provides the number of transform names currently set.
     * 
     * @return Amount of transform names.
     */
    public int getTransformCount()
    {
        return transformNames == null ? 0 : transformNames.size();
    }

    /**
     * Provides the cached texture for a path, creating it on first request.
     * 
     * @param target
     *        Sprite which is resized once the bitmap is decoded.
     * @param path
     *        Path of the image file, also used as the cache key.
     * @return Resultant texture.
     */
    public AsyncBitmapTexture getTexture(GridPlane target, String path)
    {   
        AsyncBitmapTexture bmpTexture = (AsyncBitmapTexture) textureCache.get(path);
        
        if(bmpTexture == null){
            bmpTexture = new AsyncBitmapTexture(new TextureLoadTask(this, path, target));
            textureCache.put(path, bmpTexture);
        } else {
            bmpTexture.setSource(new TextureLoadTask(this, path, target));
        }
        
        return bmpTexture;
    }

    /**
     * Sets the image paths which are cycled through.
     * 
     * @param names
     *        Image paths to be used as texture sources.
     */
    public void setTransformNames(String[] names)
    {
        transformNames = new RotatingArray((Object[]) names);
    }

    /**
     * Returns the next name and advances the rotation.
     * 
     * @return Next name, or an empty string if none are set.
     */
    public String getCurrentTransformName()
    {
        return transformNames == null ? "" : (String) transformNames.next();
    }
}
