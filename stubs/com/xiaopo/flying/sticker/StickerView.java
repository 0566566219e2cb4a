/*
 * A second finger anywhere starts the zoom here; the library also requires it to land on the
 * current sticker while no icon is touched.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sticker library (not served): a view that draws stickers with their matrix and
 * paint. A touch picks the top sticker under the finger as the current one and drags it; a second
 * finger zooms it; the current sticker shows a border and its icons, whose events zoom, rotate or
 * flip it.
 */
public class StickerView extends FrameLayout {
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM_WITH_TWO_FINGER = 2;
    public static final int MODE_ICON = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    protected final List<BitmapStickerIcon> icons = new ArrayList<>();
    protected int currentMode = MODE_NONE;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    private float downX;
    private float downY;
    private float downDistance;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        configDefaultIcons();
    }

    /** Sets up the icons of the current sticker; none by default. */
    public void configDefaultIcons() {
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawStickers(canvas);
    }

    /** Draws the stickers, then the current one's border and icons. */
    protected void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker == null || !stickers.contains(currentSticker)) {
            return;
        }
        float[] p = currentSticker.getMappedCorners();
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[0], p[1], p[4], p[5], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[4], p[5], p[6], p[7], borderPaint);
        for (BitmapStickerIcon icon : icons) {
            int g = icon.getGravity();
            icon.draw(canvas, p[2 * g], p[2 * g + 1]);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                currentIcon = findIcon(downX, downY);
                if (currentIcon != null) {
                    currentMode = MODE_ICON;
                    PointF center = currentSticker.getMappedCenter();
                    downDistance = distance(center.x, center.y, downX, downY);
                    downMatrix.set(currentSticker.getMatrix());
                    if (currentIcon.getEvent() != null) currentIcon.getEvent().onActionDown(this, event);
                } else {
                    currentSticker = findSticker(downX, downY);
                    if (currentSticker == null) {
                        invalidate();
                        return false;
                    }
                    currentMode = MODE_DRAG;
                    downMatrix.set(currentSticker.getMatrix());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (currentSticker != null && event.getPointerCount() > 1) {
                    currentMode = MODE_ZOOM_WITH_TWO_FINGER;
                    downDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downMatrix.set(currentSticker.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                handleCurrentMode(event);
                invalidate();
                return true;
            // Lifting the finger tells no listener anything here, unlike the library, which
            // reports the end of a drag and clicks to its operation listener.
            case MotionEvent.ACTION_UP:
                if (currentMode == MODE_ICON && currentIcon != null && currentIcon.getEvent() != null) {
                    currentIcon.getEvent().onActionUp(this, event);
                }
                currentMode = MODE_NONE;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                currentMode = MODE_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Handles a move in the current touch mode. */
    protected void handleCurrentMode(@NonNull MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        Matrix moved = new Matrix(downMatrix);
        switch (currentMode) {
            case MODE_DRAG:
                moved.postTranslate(event.getX() - downX, event.getY() - downY);
                currentSticker.setMatrix(moved);
                break;
            // Two fingers only scale here, about the sticker's centre; the library both scales and
            // rotates, about the point midway between the two fingers.
            case MODE_ZOOM_WITH_TWO_FINGER:
                if (event.getPointerCount() > 1 && downDistance > 0) {
                    float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / downDistance;
                    PointF center = currentSticker.getMappedCenter();
                    moved.postScale(scale, scale, center.x, center.y);
                    currentSticker.setMatrix(moved);
                }
                break;
            case MODE_ICON:
                if (currentIcon != null && currentIcon.getEvent() != null) {
                    currentIcon.getEvent().onActionMove(this, event);
                }
                break;
            default:
                break;
        }
    }

    /** Scales the current sticker about its centre by how far the finger is from it, turning it too if asked. */
    public void zoomAndRotate(MotionEvent event, boolean rotate) {
        if (currentSticker == null || downDistance <= 0) {
            return;
        }
        Matrix moved = new Matrix(downMatrix);
        float[] center = {currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f};
        downMatrix.mapPoints(center);
        float scale = distance(center[0], center[1], event.getX(), event.getY()) / downDistance;
        moved.postScale(scale, scale, center[0], center[1]);
        if (rotate) {
            double before = Math.atan2(downY - center[1], downX - center[0]);
            double after = Math.atan2(event.getY() - center[1], event.getX() - center[0]);
            moved.postRotate((float) Math.toDegrees(after - before), center[0], center[1]);
        }
        currentSticker.setMatrix(moved);
        invalidate();
    }

    /**
     * Always flips horizontally here; the library's flipCurrentSticker takes a direction and can
     * flip vertically too.
     */
    public void flipCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        Matrix flipped = new Matrix(currentSticker.getMatrix());
        flipped.preScale(-1, 1, currentSticker.getWidth() / 2f, currentSticker.getHeight() / 2f);
        currentSticker.setMatrix(flipped);
        invalidate();
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null || !stickers.contains(currentSticker)) {
            return null;
        }
        for (BitmapStickerIcon icon : icons) {
            if (icon.contains(x, y)) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }
}
