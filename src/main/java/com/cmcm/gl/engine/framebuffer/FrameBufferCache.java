/*
 * Creates depth/stencil renderbuffers and shares them among framebuffer elements of identical
 * size. acquire attaches an element to an existing BufferEntry with the same width and height, or
 * obtains a pooled entry and allocates storage for it. release detaches the element and deletes
 * the renderbuffers once no element uses them. The static bufferMode records whether one combined
 * depth-stencil renderbuffer works: the first allocation probes it and later ones reuse the
 * result. Every call issues GLES20 commands, so the GL context must be current.
 */
package com.cmcm.gl.engine.framebuffer;

import android.opengl.GLES20;

import com.cmcm.gl.engine.shader.DebugLabelProvider;
import com.cmcm.gl.engine.shader.ShaderHelper;

import java.util.ArrayList;
import java.util.Iterator;

public class FrameBufferCache {

    private static final int DEPTH_FORMAT = GLES20.GL_DEPTH_COMPONENT16;
    private static final int STENCIL_FORMAT = GLES20.GL_STENCIL_INDEX8;
    // GL_DEPTH24_STENCIL8_OES
    private static final int DEPTH_STENCIL_FORMAT = 35056;

    private static final int MODE_UNSET = -1;
    private static final int MODE_SINGLE = 0;
    private static final int MODE_DOUBLE = 1;

    private static final String MODE_SINGLE_TAG = "BUFFER_MODE_SINGLE";
    private static final String MODE_DOUBBLE_TAG = "BUFFER_MODE_DOUBBLE";

    /**
     * Static, so one probe result covers every cache; the constructor resets it, which makes a new
     * cache probe again.
     */
    public  static int bufferMode =  MODE_UNSET;
    /**
     * Single scratch slot reused by every renderbuffer gen and delete call here.
     */
    static int[] tmpIds = new int[1];
    static BufferEntryPool entryPool = new BufferEntryPool();

    private DebugLabelProvider debugProvider;
    private ArrayList entries = new ArrayList<BufferEntry>();

    public FrameBufferCache(){
        bufferMode = MODE_UNSET;
        debugProvider = new CacheDetailProvider(this);
    }

    private void allocate(int mode, BufferEntry entry,FrameBufferElement obj) {
        switch (mode) {
            case MODE_UNSET:
                // try a combined depth/stencil buffer first, fall back to separate buffers
                try {
                    allocate(MODE_SINGLE, entry, obj);
                    bufferMode = MODE_SINGLE;
                } catch (Exception e) {
                    ShaderHelper.assertGlError(MODE_SINGLE_TAG);
                    tmpIds[0] = entry.depthId;
                    GLES20.glDeleteRenderbuffers(1, tmpIds, 0);
                    bufferMode = MODE_DOUBLE;
                    allocate(MODE_DOUBLE, entry, obj);
                    ShaderHelper.assertGlError(MODE_SINGLE_TAG);
                }
                break;
            case MODE_SINGLE:
                ShaderHelper.checkGlError(MODE_SINGLE_TAG);
                GLES20.glGenRenderbuffers(1, tmpIds, 0);
                // One renderbuffer holds both depth and stencil, so both ids get the same value;
                // release relies on this to delete it only once.
                entry.stencilId = entry.depthId = tmpIds[0];
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, entry.depthId );
                ShaderHelper.checkGlError(MODE_SINGLE_TAG,obj.getWidth(),obj.getHeight(),entry.stencilId,entry.depthId,debugProvider);
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, DEPTH_STENCIL_FORMAT,
                        obj.getWidth(), obj.getHeight());
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
                ShaderHelper.checkGlError(MODE_SINGLE_TAG,obj.getWidth(),obj.getHeight(),entry.stencilId,entry.depthId,debugProvider);
                break;
            case MODE_DOUBLE:
                ShaderHelper.checkGlError(MODE_DOUBBLE_TAG);
                GLES20.glGenRenderbuffers(1, tmpIds, 0);
                // Separate path: a 16-bit depth renderbuffer and an 8-bit stencil renderbuffer,
                // each with its own id.
                entry.depthId = tmpIds[0];
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, entry.depthId );
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, DEPTH_FORMAT,obj.getWidth(), obj.getHeight());
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
                ShaderHelper.checkGlError(MODE_SINGLE_TAG,obj.getWidth(),obj.getHeight(),entry.stencilId,entry.depthId,debugProvider);
                GLES20.glGenRenderbuffers(1, tmpIds, 0);
                entry.stencilId = tmpIds[0];
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, entry.stencilId );
                GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, STENCIL_FORMAT, obj.getWidth(),obj.getHeight() );
                GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
                ShaderHelper.checkGlError(MODE_SINGLE_TAG,obj.getWidth(),obj.getHeight(),entry.stencilId,entry.depthId,debugProvider);
                break;
        }

    }

    /**
     * Matching uses exact width and height, and the first hit wins: two 256x256 elements share one
     * entry, while a 256x128 element gets its own. A miss obtains a pooled entry, records the size
     * and allocates storage in the current bufferMode.
     */
    public BufferEntry acquire(FrameBufferElement obj) {
        Iterator iterator = entries.iterator();
        BufferEntry buffer;
        while (iterator.hasNext()) {
            buffer = (BufferEntry) iterator.next();
            if (buffer.width == obj.getWidth() && buffer.height == obj.getHeight()) {
                buffer.attach(obj);
                return buffer;
            }
        }

        buffer = BufferEntry.obtain();
        buffer.width = obj.getWidth();
        buffer.height = obj.getHeight();
        buffer.attach(obj);
        allocate(bufferMode,buffer,obj);
        entries.add(buffer);
        return buffer;
    }

    public String describe() {
        String ret = "--buffer cache--" + "\n";
        ret += "  cache: " + entries.size()+"  bufferMode:"+bufferMode+" \n";
        for(int i =0;i<entries.size();i++){
            BufferEntry entry =  (BufferEntry)entries.get(i);
            ret += "    cache:"+i+"  width:"+entry.width+"  height:"+entry.height+"\n";
        }

        return ret;
    }

    /**
     * GL storage is deleted only when the last element detaches; the id comparison avoids deleting
     * a shared single-mode renderbuffer twice.
     */
    public void release(BufferEntry entry, FrameBufferElement obj) {
        entry.detach(obj);
        if(entry.isUnused()){
            ShaderHelper.assertGlError(MODE_SINGLE_TAG);
            tmpIds[0] = entry.depthId;
            GLES20.glDeleteRenderbuffers(1,tmpIds,0);
            if(entry.depthId != entry.stencilId){
                tmpIds[0] = entry.stencilId;
                GLES20.glDeleteRenderbuffers(1,tmpIds,0);
            }
            ShaderHelper.assertGlError(MODE_SINGLE_TAG);

            entries.remove(entry);
        }
    }

}
