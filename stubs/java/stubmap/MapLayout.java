// Shared view of the map view stand-ins (Baidu MapView/TextureMapView, Google MapView): draws its MapScene,
// a tap hits a marker or the map, a drag pans the camera; the map counts as loaded once attached.
package stubmap;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapLayout extends FrameLayout {
    protected MapScene scene;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scene.fireLoaded();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        scene.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    scene.drag(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    scene.tap(x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
