/*
 * Scene container that keeps an ordered child list, sets each child's parent link, and forwards
 * hit tests, render preparation, bounds and drawing to the children in list order. dispatchDraw
 * pushes a matrix, draws the group's own node, then draws each child before popping, so the
 * children are drawn inside the group's matrix. Bounds are the union of the children's boxes, each
 * offset by that child's position. One UpdateListener can be attached, and it runs once per drawn
 * frame.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.matrix.MatrixConstants;
import com.cmcm.gl.engine.util.DebugUtils;
import com.cmcm.gl.render.RenderItem;
import com.engine.parser.core.EngineContext;
import theme_engine.script.CommandParser.CommandValue;

import java.util.ArrayList;

public class GroupNode extends SceneObject {
    public static final String ADD_CHILD = "addChild";
    /**
     * Holds a single listener; addAnimator replaces any earlier one.
     */
    private UpdateListener frameListener;
    private ArrayList<SceneObject> children;

    @Override
    public SceneObject hitTest(float x, float y) {
        // The group's own node wins over its children. Children are then tested in list order and
        // the first hit is returned, so earlier children take priority where they overlap.
        SceneObject result = super.hitTest(x, y);
        if (result != null) {
            return result;
        }
        for (int i = 0; i < this.children.size(); i++) {
            SceneObject hit = this.children.get(i).hitTest(x, y);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    public SceneObject removeChildAt(int i) {
        // ArrayList.remove throws for an index outside 0 to size-1.
        SceneObject obj = this.children.remove(i);
        if (obj != null) {
            obj.setParent((GroupNode) null);
        }
        return obj;
    }

    public GroupNode(EngineContext context) {
        // An empty engine node serves as the group's own node; calculateBounds writes the union
        // box into it.
        super(context, new com.cmcm.gl.engine.c3dengine.objects.SceneObject());
        this.children = new ArrayList<>();
    }

    @Override
    public CommandValue invoke(String name, CommandValue... params) {
        if (ADD_CHILD.equals(name)) {
            // Each parameter's objectValue must be a widget SceneObject without a parent. The
            // command is still passed on to super.invoke.
            for (int i = 0; i < params.length; i++) {
                addChild((SceneObject) params[i].objectValue);
            }
        }
        return super.invoke(name, params);
    }

    @Override
    public void prepareRender(RenderItem item) {
        super.prepareRender(item);
        // An invisible or fully transparent group skips its whole subtree.
        if (isVisible() && getAlpha() > 0.0f) {
            for (int i = 0; i < this.children.size(); i++) {
                this.children.get(i).prepareRender(item);
            }
        }
    }

    public void addAnimator(UpdateListener animator) {
        this.frameListener = animator;
    }

    public void addChild(SceneObject object) {
        // A child may have only one parent, and the error is reported through DebugUtils before
        // the add. Detach a child from its old group first.
        if (object.getParent() != null) {
            DebugUtils.throwError(this, "addChild error , target parent is not null :" + object.getParent());
        }
        this.children.add(object);
        object.setParent(this);
    }

    public void addChildAt(SceneObject object, int index) {
        // The index must be from 0 to size, as for ArrayList.add.
        this.children.add(index, object);
        object.setParent(this);
    }

    @Override
    public void calculateBounds() {
        // NaN marks "no value yet", so the first child with a node sets each bound and later
        // children widen it. If no child has a node, all six values stay NaN. Example: child A has
        // minX -1 at x 2, giving 1; child B has minX 0 at x -3, giving -3; so x ends at -3.
        float x = Float.NaN;
        float y = Float.NaN;
        float z = Float.NaN;
        float maxX = Float.NaN;
        float maxY = Float.NaN;
        float maxZ = Float.NaN;
        for (int i = 0; i < this.children.size(); i++) {
            com.cmcm.gl.engine.c3dengine.objects.SceneObject object = this.children.get(i).getRenderNode();
            if (object != null) {
                // Computes a child's box lazily when it has not been initialised yet.
                if (!object.isInitAABB()) {
                    object.calAABB();
                }
                if (Float.isNaN(x)) {
                    x = object.minX() + object.position().x;
                } else {
                    x = Math.min(x, object.minX() + object.position().x);
                }
                if (Float.isNaN(y)) {
                    y = object.minY() + object.position().y;
                } else {
                    y = Math.min(y, object.minY() + object.position().y);
                }
                if (Float.isNaN(z)) {
                    z = object.minZ() + object.position().z;
                } else {
                    z = Math.min(z, object.minZ() + object.position().z);
                }
                if (Float.isNaN(maxX)) {
                    maxX = object.maxX() + object.position().x;
                } else {
                    maxX = Math.max(maxX, object.maxX() + object.position().x);
                }
                if (Float.isNaN(maxY)) {
                    maxY = object.maxY() + object.position().y;
                } else {
                    maxY = Math.max(maxY, object.maxY() + object.position().y);
                }
                if (Float.isNaN(maxZ)) {
                    maxZ = object.maxZ() + object.position().z;
                } else {
                    maxZ = Math.max(maxZ, object.maxZ() + object.position().z);
                }
            }
        }
        this.renderNode.setAABB(x, y, z, maxX, maxY, maxZ);
    }

    public boolean removeChild(SceneObject object) {
        // Clears the parent link only when the child was actually in the list; list removal
        // matches by equals.
        boolean ret = this.children.remove(object);
        if (ret) {
            object.setParent((GroupNode) null);
        }
        return ret;
    }

    @Override
    public void dispatchDraw() {
        // An invisible group does nothing this frame: no update, no animators and no children.
        if (this.visible) {
            update();
            // Every path after this push must pop, and the early return below pops too.
            MatrixConstants.push();
            runAnimators();
            // A draw callback replaces the group's own draw and bypasses the zero-alpha check.
            if (this.drawCallback != null) {
                this.drawCallback.dispatchDraw();
            } else if (this.renderNode.alpha() == 0.0f) {
                MatrixConstants.pop();
                removePendingAnimators();
                return;
            } else {
                this.renderNode.draw();
            }
            // Placed between the group's own draw and the children, so only the children's draws
            // come after this alpha setting.
            MatrixConstants.setAlpha(getAlpha(), this.renderNode.getDefaultColor());
            if (this.frameListener != null) {
                this.frameListener.onUpdate();
            }
            for (int i = 0; i < this.children.size(); i++) {
                SceneObject child = this.children.get(i);
                child.dispatchDraw();
            }
            MatrixConstants.pop();
            removePendingAnimators();
            onFrameEnd();
        }
    }

    public void removeFromParent() {
        if (this.parent != null) {
            // removeChild already clears the link when this object is found in the parent's list;
            // the assignment also clears it when it is not found.
            this.parent.removeChild(this);
            this.parent = null;
        }
    }
}
