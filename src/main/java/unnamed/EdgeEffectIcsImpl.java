/*
 * Adapts android.widget.EdgeEffect to EdgeEffectImpl by casting the untyped handle on each call,
 * so every handle passed in must come from createEffect here. onPull reports true after every
 * pull, and onRelease reports whether the effect has finished once released.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

final class EdgeEffectIcsImpl implements EdgeEffectImpl {
    @Override
    public final Object createEffect(Context context) {
        return new EdgeEffect(context);
    }

    @Override
    public final void setSize(Object effect, int width, int height) {
        ((EdgeEffect) effect).setSize(width, height);
    }

    @Override
    public final boolean isFinished(Object effect) {
        return ((EdgeEffect) effect).isFinished();
    }

    @Override
    public final boolean onPull(Object effect, float deltaDistance) {
        ((EdgeEffect) effect).onPull(deltaDistance);
        // Always true, since the platform onPull call gives back no result to pass on.
        return true;
    }

    @Override
    public final boolean draw(Object effect, Canvas canvas) {
        return ((EdgeEffect) effect).draw(canvas);
    }

    @Override
    public final void finish(Object effect) {
        ((EdgeEffect) effect).finish();
    }

    @Override
    public final boolean onRelease(Object effect) {
        EdgeEffect edgeEffect = (EdgeEffect) effect;
        edgeEffect.onRelease();
        // Read after onRelease so the result reflects the state the release left behind.
        return edgeEffect.isFinished();
    }
}
