/*
 * Static registry that drives the running tweens. updateAll updates each tween in the tweens list
 * and asks the engine for a render. While that loop runs, addTween and removeTween queue into
 * pendingStarts and pendingRemovals instead of changing the list, and the queues are applied once
 * the loop ends. startNodeTween builds the tween type matching a node, then either registers it,
 * updates it once or posts it through the engine after a delay.
 */
package com.cmcm.gl.engine.c3dengine.tween;

import com.cmcm.gl.engine.c3dengine.core.SceneNode;
import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.particle.ParticleBase;
import com.cmcm.gl.engine.c3dengine.tween.impl.ChildTween;
import com.cmcm.gl.engine.c3dengine.tween.impl.MatrixTween;
import com.cmcm.gl.engine.c3dengine.tween.impl.NodeTween;
import com.cmcm.gl.engine.c3dengine.tween.impl.PropertyTween;
import com.cmcm.gl.engine.c3dengine.tween.impl.Tween;
import com.cmcm.gl.engine.c3dengine.tween.node.TransformNode;
import com.cmcm.gl.engine.c3dengine.tween.node.TweenTarget;
import com.cmcm.gl.engine.c3dengine.view.BaseEngine;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public class Tweener {
    private static boolean isUpdating;

    static {
        Tweener.isUpdating = false;
        Tweener.tweens = new Vector();
        Tweener.pendingStarts = new ArrayList();
        Tweener.pendingRemovals = new ArrayList();
    }

    private static Vector tweens;
    private static ArrayList pendingRemovals;
    private static ArrayList pendingStarts;
    private static BaseEngine engine;

    public Tweener() {
        super();
    }


    /**
     * There is no duplicate check: a tween added twice is in the list twice and is updated twice
     * per pass.
     */
    public static void addTween(Tween tween) {
        if (isUpdating) {
            pendingStarts.add(tween);
        } else {
            tweens.addElement(tween);
        }
    }

    /**
     * Only the current engine can clear; the lists are emptied without halting tweens or running
     * end actions.
     */
    public static void clearEngine(BaseEngine engine_) {
        if (engine_ == engine) {
            engine = null;
            tweens.clear();
            pendingStarts.clear();
            pendingRemovals.clear();
        }
    }

    public static void completeAll() {
        if (tweens.size() > 0) {
            Enumeration enumeration = tweens.elements();
            while (enumeration.hasMoreElements()) {
                haltTween((Tween) enumeration.nextElement());
            }
            requestRender();
        }
    }

    public static void pauseAll() {
        if (tweens.size() > 0) {
            Enumeration enumeration = tweens.elements();
            while (enumeration.hasMoreElements()) {
                pauseTween((Tween) enumeration.nextElement());
            }
            requestRender();
        }
    }

    private static void haltTween(Tween tween) {
        if (tween != null) {
            tween.halt();
        }
    }

    public static void pauseTween(Tween tween) {
        if (tween != null) {
            tween.pause();
        }
    }

    /**
     * During a pass, finished makes updateAll skip the tween for the rest of the loop, and the
     * removal waits in the queue. Outside a pass, Vector.removeElement drops only the first
     * matching entry.
     */
    public static void removeTween(Tween tween) {
        if (isUpdating) {
            tween.finished = true;
            pendingRemovals.add(tween);
        } else {
            tweens.removeElement(tween);
        }
    }

    private static void requestRender() {
        if (engine != null) {
            engine.requestRender();
        }
    }

    public static void setEngine(BaseEngine engine_) {
        engine = engine_;
    }

    /**
     * The engine is shown again: tweens run on with it, paused ones from where they stopped.
     */
    public static void resume(BaseEngine engine_) {
        setEngine(engine_);
        Enumeration enumeration = tweens.elements();
        while (enumeration.hasMoreElements()) {
            Tween tween = (Tween) enumeration.nextElement();
            if (tween.state == Tween.STATE_PAUSED) {
                tween.update();
            }
        }
        requestRender();
    }

    public static void cancelNodeTween(TransformNode node) {

        if (node == null)
            return;

        // Removes the tween, drops its callback and detaches it from the node before complete(),
        // which runs onFinish and then the end action.
        Tween tween = node.getTweenChild();
        if (tween != null) {
            removeTween(tween);
            if (tween.getCallback() != null)
                tween.setCallback(null);
            node.setTweenChild(null);
            tween.getSettings().complete();
        }
    }

    public static void haltNodeTween(TransformNode node) {

        if (node == null)
            return;

        // Unlike cancelNodeTween, this leaves the node's tween child in place and runs no end
        // action.
        Tween tween = node.getTweenChild();
        if (tween != null) {
            tween.halt();
            removeTween(tween);
        }
    }

    public static void pauseNodeTween(TransformNode node) {
        if (node == null)
            return;

        Tween tween = node.getTweenChild();
        if (tween != null) {
            // Acts only when state equals 1; the tween is paused, then passed to addTween.
            if (tween.state == 1) {
                tween.pause();
                addTween(tween);
            }
        }
    }

    public static void updateAll() {
        Tweener.isUpdating = true;

        // Null and finished entries are skipped; a render is requested once per pass whenever the
        // list is non-empty.
        if (Tweener.tweens.size() > 0) {
            Enumeration i = Tweener.tweens.elements();
            while (i.hasMoreElements()) {
                Tween tween = (Tween) i.nextElement();
                if ((tween) != null && !tween.finished) {
                    tween.update();
                }
            }
            requestRender();
        }

        Tweener.isUpdating = false;

        // Starts drain before removals, so a tween both added and removed during one pass ends up
        // out of the list. Both queues drain oldest first.
        while (!Tweener.pendingStarts.isEmpty()) {
            Tweener.addTween((Tween) Tweener.pendingStarts.remove(0));
        }

        while (!Tweener.pendingRemovals.isEmpty()) {
            Tweener.removeTween((Tween) Tweener.pendingRemovals.remove(0));
        }

    }

    public static void startNodeTween(TransformNode node, int duration, TweenConfig settings) {
        if (node == null) return;
        // The default is written into the caller's config, so it stays set if that config is used
        // again.
        if (settings.getInterpolator() == null) {
            settings.setInterpolator(Easings.quadOut);
        }

        Tween tween = null;

        // The first matching check wins, so the order decides the type for a node that matches
        // several; any other node is ignored.
        if (node instanceof SceneObject) {
            SceneObject obj = (SceneObject) node;
            tween = new NodeTween(obj, duration, settings);
        } else if (node instanceof TweenTarget) {
            tween = new ChildTween((TweenTarget) node, duration, settings);
        } else if (node instanceof SceneNode) {
            tween = new MatrixTween((SceneNode) node, duration, settings);
        } else if (node instanceof ParticleBase) {
            tween = new PropertyTween((ParticleBase) node, duration, settings);
        } else
            return;

        // Any set delay flag, even with a zero delay, goes through a posted TweenCompletion. With
        // no engine set, nothing is posted and the tween never registers.
        if (settings.hasDelay) {
            TweenCompletion completion = new TweenCompletion(tween);
            tween.setCallback(completion);
            if (engine != null) {
                engine.getWidgetManager().postDelayedOnMainThread(completion, settings.delay);
            }
        } else {
            // A zero duration with no delay gets one update call and is never added to the list.
            if (duration == 0) {
                tween.update();
            } else {
                addTween(tween);
            }
        }

    }
}
