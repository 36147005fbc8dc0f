package unnamed;

import android.content.Context;
import android.graphics.Canvas;

/**
 * effect is the opaque object returned by the same implementation's createEffect.
 */
interface EdgeEffectImpl {
    Object createEffect(Context context);

    void setSize2(Object effect, int width, int height);

    boolean isFinished2(Object effect);

    boolean onPull2(Object effect, float deltaDistance);

    boolean draw2(Object effect, Canvas canvas);

    void finish2(Object effect);

    boolean onRelease(Object effect);
}
