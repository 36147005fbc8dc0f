package unnamed;

import android.content.Context;
import android.graphics.Canvas;

/**
 * No-op effect: createEffect yields null, isFinished2 is always true and draw2 never asks for a
 * redraw.
 */
final class EdgeEffectBaseImpl implements EdgeEffectImpl {
    @Override
    public final Object createEffect(Context context) {
        return null;
    }

    @Override
    public final void setSize2(Object effect, int width, int height) {
    }

    @Override
    public final boolean isFinished2(Object effect) {
        return true;
    }

    @Override
    public final boolean onPull2(Object effect, float deltaDistance) {
        return false;
    }

    @Override
    public final boolean draw2(Object effect, Canvas canvas) {
        return false;
    }

    @Override
    public final void finish2(Object effect) {
    }

    @Override
    public final boolean onRelease(Object effect) {
        return false;
    }
}
