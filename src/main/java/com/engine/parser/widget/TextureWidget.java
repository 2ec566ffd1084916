/*
 * Draws its render node with a texture looked up by name in SceneTextureCache. prepareRender
 * obtains or swaps the cache entry and marks it used when the node is visible and not fully
 * transparent. draw then uploads the bitmap and updates the size count before the base draw runs.
 * upload acts only in the frame where markUsed ran, so prepareRender has to run before draw in the
 * same frame.
 */
package com.engine.parser.widget;

import com.cmcm.gl.render.RenderItem;
import com.engine.parser.core.EngineContext;

import java.util.Map;

import theme_engine.script.CommandParser.CommandValue;

public class TextureWidget extends SceneObject {
    public static final String TEXTURE = "texture";
    public static final String TEXTURE_TYPE = "textureType";
    public static final String STANDARD = "standard";
    public static final String REPEAT = "repeat";
    private boolean cacheEnabled = true;
    /**
     * A null or empty name means no texture is requested, so prepareRender and uploadTexture skip
     * all texture work.
     */
    private String textureName = "";
    private SceneTextureCache textureHandle;
    private boolean repeatMode = false;
    private EngineContext owner;

    public TextureWidget(EngineContext context) {
        super(context);
        owner = context;
    }

    public TextureWidget(EngineContext context, com.cmcm.gl.engine.c3dengine.objects.SceneObject renderable) {
        super(context, renderable);
        owner = context;
    }

    public static TextureWidget applyParams(Map params, TextureWidget content) {
        SceneObject.applyProperties(params, content);
        String textureName = null;
        if (params.containsKey(TEXTURE)) {
            textureName = (String) params.get(TEXTURE);
            content.setTextureName(textureName);
        }
        if(params.containsKey(TEXTURE_TYPE)){
            String type = (String) params.get(TEXTURE_TYPE);
            content.setTextureType(type);
        }
        return content;
    }

    /**
     * The texture and textureType commands return null without reaching SceneObject.invoke; all
     * other names are passed up.
     */
    @Override
    public CommandValue invoke(String methodName, CommandValue... params) {
        if (TEXTURE.equals(methodName)) {
            setTextureName(params[0].stringValue);
            return null;
        } else if(TEXTURE_TYPE.equals(methodName)){
            setTextureType(params[0].stringValue);
            return null;
        }
        return super.invoke(methodName, params);
    }

    @Override
    public void prepareRender(RenderItem item) {
        super.prepareRender(item);
        if (this.textureName != null && this.textureName.length() > 0) {
            // The entry is keyed with cacheEnabled as the fromPackage flag and repeatMode as the
            // premultiplied flag. So after disableCache the name is loaded as an integer resource
            // id, and any change of name or flag fetches another entry and rebinds the render
            // node.
            if (this.textureHandle == null || !textureHandle.matches(owner, textureName, cacheEnabled, repeatMode)) {
                this.textureHandle = SceneTextureCache.obtain(owner, textureName, cacheEnabled, repeatMode);
                renderNode.texture(this.textureHandle.getSceneTexture());
            }
            if (this.textureHandle != null && this.renderNode.visible() && this.renderNode.alpha() > 0.0F) {
                this.textureHandle.markUsed();
            }

        }
    }

    public void setTextureName(String textureName) {
        this.textureName = textureName;
    }

    public void setTextureType(String textureType) {
        // Only "repeat" turns repeat on; any other text turns it off, and null throws
        // NullPointerException.
        if(textureType.equals(REPEAT))
        {
            this.setRepeat(true);
        } else {
            this.setRepeat(false);
        }
    }

    public void uploadTexture() {
        if (textureName != null && this.textureName.length() > 0 && this.textureHandle != null) {
            if (this.renderNode.visible() && this.renderNode.alpha() > 0.0F) {
                this.textureHandle.upload();
                this.textureHandle.refreshSize();
            }
        }
    }

    public void setRepeat(boolean repeatMode) {
        this.repeatMode = repeatMode;
    }

    @Override
    public void draw() {
        uploadTexture();
        super.draw();
    }

    /**
     * Does nothing, so a subclass calling super.release reaches no further cleanup here.
     */
    @Override
    public void release() {

    }

    public void enableCache() {
        cacheEnabled = true;
    }

    public void disableCache() {
        cacheEnabled = false;
    }
}
