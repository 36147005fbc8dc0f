/*
 * Lets callers hold and pass around a null effect handle: no method here dereferences the handle,
 * so the value createEffect returns can go back into every other method without checks. onPull and
 * onRelease report false in every case.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

/**
 * No-op effect: createEffect yields null, isFinished is always true and draw never asks for a
 * redraw.
 */
final class EdgeEffectBaseImpl implements EdgeEffectImpl {
    @Override
    public final Object createEffect(Context context) {
        return null;
    }

    @Override
    public final void setSize(Object effect, int width, int height) {
    }

    @Override
    public final boolean isFinished(Object effect) {
        return true;
    }

    @Override
    public final boolean onPull(Object effect, float deltaDistance) {
        return false;
    }

    @Override
    public final boolean draw(Object effect, Canvas canvas) {
        return false;
    }

    @Override
    public final void finish(Object effect) {
    }

    @Override
    public final boolean onRelease(Object effect) {
        return false;
    }
}
