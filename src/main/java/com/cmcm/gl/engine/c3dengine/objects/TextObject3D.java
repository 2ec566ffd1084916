/*
 * Displays a string as a textured plane inside a scene object. The constructor wires together a
 * TextRenderer, a GridPlane child and an AsyncBitmapTexture whose source is given this object,
 * tying the texture's content to it. The text and style setters mark the texture pending. The
 * alignment setters only move the plane, while layout also measures the text and sets the object's
 * bounds from the measured size and margins.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import android.graphics.Typeface;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.engine.c3dengine.text.TextRenderer;
import com.cmcm.gl.engine.texture.AsyncBitmapTexture;
import com.cmcm.gl.engine.GLEngine;

public class TextObject3D extends SceneObject
{
    /**
     * Starts empty, so the equals call in setText cannot throw; setText maps null to an empty
     * string, keeping this field non-null.
     */
    String text = "";
    private int horizontalAlign = ANCHOR_ORIGIN;
    private int verticalAlign = ANCHOR_ORIGIN;
    private float marginLeft = 0;
    private float marginRight = 0;
    private float marginTop = 0;
    private float marginBottom = 0;
    
    /**
     * Anchor values shared by both axes. MIDDLE and OPPOSITE reuse the numbers 1 and 2, so they
     * select the same cases as START and END.
     */
    public static final int ANCHOR_ORIGIN = 0;
    public static final int ANCHOR_START = 1;
    public static final int ANCHOR_END = 2;
    
    public static final int ANCHOR_MIDDLE = 1;
    public static final int ANCHOR_OPPOSITE = 2;

    GridPlane sprite;
    
    AsyncBitmapTexture textTexture;
    
    TextRenderer textRenderer;
    
    public TextObject3D()
    {	
        super();
        textRenderer = new TextRenderer();
        sprite = new GridPlane(0, 0);
        // The bitmap source is given this object, which links the texture's content to this text
        // object.
        TextBitmapSource source = new TextBitmapSource(this);
        textTexture = new AsyncBitmapTexture(source);
        sprite.texture(textTexture);
        addChild(sprite);
    }
    
    private void refreshTexture()
    {
    	// Only flags the texture as pending; nothing is redrawn here.
    	textTexture.markPending();
    }
    
    /**
     * Repositions the sprite only, without re-measuring the text or changing bounds. An align
     * value outside 0 to 2 matches no case and leaves that coordinate as it was.
     */
    final void applyAlignment()
    {
    	switch(horizontalAlign)
        {
            case ANCHOR_ORIGIN: sprite.position().x = 0; break;
            // START puts the left edge at marginLeft: a width of 100 and marginLeft 5 give x 55,
            // so the sprite spans 5 to 105.
            case ANCHOR_START: sprite.position().x = marginLeft + sprite.width() / 2f; break;
            case ANCHOR_END: sprite.position().x = -marginRight + (-sprite.width() / 2f) ; break;
        }
        switch (verticalAlign)
        {
            case ANCHOR_ORIGIN: sprite.position().y = 0; break;
            // Vertical START hangs the sprite below the origin: a height of 20 and marginTop 4
            // give y -14, so the sprite spans -24 to -4.
            case ANCHOR_START: sprite.position().y = -marginTop + (-sprite.height() / 2f); break;
            case ANCHOR_END: sprite.position().y = marginBottom + sprite.height() / 2f; break;
        }
    }
    
    public void layout()
    {  	
    	// Measures first, so the renderer's width and height read below reflect the current text
    	// and style.
    	textRenderer.measure(text);
    	
        switch(horizontalAlign)
        {
            case ANCHOR_ORIGIN: 
            {
            	sprite.position().x = 0;
            	// ORIGIN centres the text, so the bounds reach half the measured width plus the
            	// margin on each side.
            	minX(-(textRenderer.width / 2f) - marginLeft);
            	maxX((textRenderer.width / 2f + marginRight));
            	break;
            }
            case ANCHOR_START: 
            {
            	sprite.position().x = marginLeft + sprite.width() / 2f; 
            	minX(0);
            	maxX(textRenderer.width + marginLeft + marginRight);
            	break;
            }
            case ANCHOR_END: 
            {
            	sprite.position().x = -marginRight + (-sprite.width() / 2f) ;
            	minX(-textRenderer.width - marginLeft - marginRight);
            	maxX(0);
            	break;
            }
        }
        switch (verticalAlign)
        {
            case ANCHOR_ORIGIN: 
            {
            	sprite.position().y = 0;
            	
            	minY(-textRenderer.height / 2f - marginBottom);
            	maxY((textRenderer.height / 2f + marginTop));
            	break;
            }
            case ANCHOR_START: 
            {
            	sprite.position().y = -marginTop + (-sprite.height() / 2f);
            	minY(-textRenderer.height - marginTop - marginBottom);
            	maxY(0);
            	break;
            }
            case ANCHOR_END: 
            {
            	sprite.position().y = marginBottom + sprite.height() / 2f; 
            	minY(0);
            	maxY(textRenderer.height + marginBottom + marginTop);
            	break;
            }
            
        }
    }
    
    /**
     * The parameter order is left, bottom, right, top. Calling layout updates both the position
     * and the bounds for the new margins.
     */
    public void setMargins(float left, float bottom, float right, float top)
    {
        marginLeft = left;
        marginRight = right;
        marginTop = top;
        marginBottom = bottom;
        layout();
    }

    public void setVerticalAlign(int align)
    {
        verticalAlign = align;
        applyAlignment();
    }

    public void setText(String text)
    {
        // Equal text returns before any refresh. A null argument never equals the current text, so
        // it falls through and is stored as an empty string.
        if(this.text.equals(text))
        {
        	return;
        }
    	this.text = text == null ? "" : text;
	    refreshTexture();
	    // Unlike the style setters, a text change also calls invalidate after marking the texture.
	    invalidate();
    }
    
    public void setBold(boolean bold)
    {
    	textRenderer.setFakeBold(bold);
    	refreshTexture();
    }

    public String getText()
    {
        return this.text;
    }

    public void setHorizontalAlign(int align)
    {
        horizontalAlign = align;
        applyAlignment();
    }
    
    public void setTextFromResource(int resId)
    {
    	setText(BitmapResourceLoader.getString(GLEngine.getInstance().getContext(), resId));
    }
    
    public void setFontSize(int size)
    {
    	textRenderer.setTextSize((float) size);
    	refreshTexture();
    }
    
    public void setTextColor(int textColor)
    {
    	textRenderer.setTextColor(textColor);
    	refreshTexture();
    }

    public void setItalic(boolean italic)
    {
        // Builds the style from the current typeface; passing false applies NORMAL instead of
        // removing only the italic flag.
        textRenderer.setTypeface(Typeface.create(textRenderer.typeface, italic ? Typeface.ITALIC : Typeface.NORMAL));
        refreshTexture();
    }
    
    public void setMaxWidth(int maxWidth)
    {
        textRenderer.setMaxWidth(maxWidth);
        refreshTexture();
    }
}
