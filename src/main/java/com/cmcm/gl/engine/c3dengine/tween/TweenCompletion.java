/*
 * Posted by startNodeTween for a delayed tween. When run, it calls captureStart on a NodeTween or
 * MatrixTween (other types skip that), then hands the tween to Tweener.addTween, so updates start
 * only at that point.
 */
package com.cmcm.gl.engine.c3dengine.tween;

import com.cmcm.gl.engine.c3dengine.tween.impl.MatrixTween;
import com.cmcm.gl.engine.c3dengine.tween.impl.NodeTween;
import com.cmcm.gl.engine.c3dengine.tween.impl.Tween;

final class TweenCompletion implements Runnable {

    final Tween tween;

    TweenCompletion(Tween tween) {
        this.tween = tween;
    }

    @Override
    public void run() {
        if (tween instanceof NodeTween) {
            ((NodeTween) tween).captureStart();
        } else if (tween instanceof MatrixTween) {
            ((MatrixTween) tween).captureStart();
        }
        Tweener.addTween(tween);
    }
}
