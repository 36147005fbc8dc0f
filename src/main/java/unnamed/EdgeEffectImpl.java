/*
 * Strategy interface over an edge-glow effect held as an untyped handle, letting one
 * implementation wrap the platform EdgeEffect and another hand out null handles.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;

interface EdgeEffectImpl {
    Object createEffect(Context context);

    void setSize(Object effect, int width, int height);

    boolean isFinished(Object effect);

    boolean onPull(Object effect, float deltaDistance);

    boolean draw(Object effect, Canvas canvas);

    void finish(Object effect);

    boolean onRelease(Object effect);
}
