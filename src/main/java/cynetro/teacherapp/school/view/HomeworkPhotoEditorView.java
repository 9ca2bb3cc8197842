/*
 * Shows a photo scaled to fit the view and lets the user either drag a crop rectangle or draw
 * highlighter, rectangle and ellipse marks on it. Both the marks and the crop rectangle are kept
 * in bitmap pixel coordinates, so drawShapes serves both on-screen rendering and export. onDraw
 * rebuilds drawMatrix and inverseMatrix on every frame and then sets matrixReady. onTouchEvent
 * ignores input until that flag is set, maps each touch back through inverseMatrix into bitmap
 * space, and clamps it to the bitmap bounds. exportCroppedBitmap reads sourceBitmap without a null
 * check, so setBitmap must be called before it.
 */
package cynetro.teacherapp.school.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cynetro.teacherapp.labbaikenglishschool.R;

import java.util.ArrayList;

import unnamed.AnnotationTool;
import unnamed.Annotation;
import unnamed.BitmapSizes;
import unnamed.ToastHelper;

/**
 * Custom view for annotating and cropping homework photos.
 * 
 * Provides a drawing canvas with support for several annotation tools (highlighter,
 * rectangle, ellipse, crop). Handles touch events, matrix transformations that fit
 * the photo into the view, and bitmap export with annotations.
 *
 * @see AnnotationTool
 */
public class HomeworkPhotoEditorView extends View {

    // ------------------------------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------------------------------

    /** Source bitmap displayed and edited. */
    public Bitmap sourceBitmap;
    
    /** Currently selected annotation tool. */
    public AnnotationTool tool = AnnotationTool.CROP;
    
    /** Crop rectangle in bitmap coordinates. */
    public final RectF cropRect = new RectF();
    
    /** Transformation matrix for rendering bitmap and shapes. */
    public final Matrix drawMatrix = new Matrix();
    
    /** Inverse matrix for converting screen to bitmap coordinates. */
    public final Matrix inverseMatrix = new Matrix();
    
    /** Ink color for new annotations. */
    public int inkColor = Color.RED;
    /** Brush width multiplier for new annotations. */
    public float brushWidth = 6f;

    /** Paint for bitmap rendering and the crop overlay. */
    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    /** Paint for annotations. */
    public final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    /** Full bitmap rectangle, shown while cropping. */
    public final RectF fullRect = new RectF();
    
    /** Annotations drawn on the photo. */
    public final ArrayList<Annotation> shapes = new ArrayList<>();

    /** Active shape being drawn during touch gesture. */
    public Annotation activeShape;
    
    /** Crop rectangles as they were before each crop change. */
    public final java.util.ArrayList<RectF> undoHistory = new java.util.ArrayList<>();

    /** Active crop handle being dragged (0-4, -1 for none). */
    public int activeHandle = -1;
    
    /** Initial crop rectangle at start of drag gesture. */
    public RectF dragStartRect;
    
    /** Initial touch X coordinate at start of drag. */
    public float dragStartX;
    
    /** Initial touch Y coordinate at start of drag. */
    public float dragStartY;

    /** Current display scale factor for coordinate conversion. */
    public float displayScale = 1f;
    
    /** Whether draw matrix is ready for use. */
    public boolean matrixReady;

    // ------------------------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------------------------

    /**
     * Constructs the photo editor view.
     * 
     * @param context Android context
     * @param attrs attribute set from XML layout
     */
    public HomeworkPhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view focusable; the drawing and crop state start from their field defaults,
        // with the crop tool selected.
        setFocusable(true);
    }

    // ------------------------------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------------------------------

    /**
     * Sets the bitmap to edit.
     * 
     * @param bitmap source bitmap to display and annotate
     */
    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        matrixReady = false;
        // fullRect is the visible area while the crop tool is active; a null bitmap would throw
        // here.
        fullRect.set(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        // reset drops shapes and crop history from any previous photo and sets the crop back to
        // the whole image.
        reset();
    }

    /**
     * Sets the annotation tool to use.
     * 
     * @param newTool tool to select
     */
    public void setTool(AnnotationTool newTool) {
        // Ends any drag first, so switching tools mid-gesture reverts an unfinished crop and
        // discards a half-drawn shape.
        endGesture();
        tool = newTool;
        // The visible area is fullRect in crop mode and cropRect otherwise, so touches are ignored
        // until the next onDraw builds the new matrix.
        matrixReady = false;
        invalidate();
    }

    /**
     * Sets the ink color for drawing.
     * 
     * @param color Android color value
     */
    public void setInk(int color) {
        inkColor = color;
    }

    /**
     * Sets the brush width for drawing.
     * 
     * @param width brush width multiplier (e.g., 6f for default)
     */
    public void setBrush(float width) {
        brushWidth = width;
    }

    /**
     * Resets the editor to initial state (clears annotations and resets crop).
     */
    public final void reset() {
        endGesture();
        shapes.clear();
        // The crop undo history is cleared along with the shapes, so nothing from before the reset
        // can be restored.
        undoHistory.clear();
        
        // Reset crop rectangle to full bitmap size
        if (sourceBitmap != null) {
            float w = sourceBitmap.getWidth();
            float h = sourceBitmap.getHeight();
            cropRect.set(0f, 0f, w, h);
        }
        
        // The visible area may have changed, so touches wait for the next frame's matrix.
        matrixReady = false;
        invalidate();
    }

    /**
     * Cancels the current gesture, restoring the crop rectangle and discarding the shape being drawn.
     */
    public final void endGesture() {
        // dragStartRect is only non-null during a crop drag, so restoring it puts back the
        // rectangle from before the drag.
        if (dragStartRect != null) cropRect.set(dragStartRect);
        // The active shape is added to shapes on ACTION_DOWN, so it must be removed here, not just
        // forgotten.
        if (activeShape != null) shapes.remove(activeShape);
        activeShape = null;
        dragStartRect = null;
        activeHandle = -1;
        
        // Allow parent to intercept events again
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
    }

    // ------------------------------------------------------------------------------------------
    // Drawing
    // ------------------------------------------------------------------------------------------

    /**
     * Draws all saved shapes onto the canvas.
     * 
     * @param canvas  The target canvas.
     * @param paint   Reusable paint object.
     */
    public final void drawShapes(Canvas canvas, Paint paint) {
        // Iterate through all shapes and draw them
        for (Annotation shape : shapes) {
            // Set paint style
            paint.setStyle(Paint.Style.STROKE);
            // The canvas must already map bitmap coordinates, because shape geometry is stored in
            // bitmap pixels.
            paint.setStrokeCap(Paint.Cap.ROUND);
            AnnotationTool shapeTool = shape.tool;
            RectF bounds = shape.bounds;
            ArrayList<Float> points = shape.points;
            // Rectangles get sharp mitred corners; everything else gets rounded joins.
            paint.setStrokeJoin(shapeTool == AnnotationTool.RECTANGLE ? Paint.Join.MITER : Paint.Join.ROUND);
            paint.setColor(shape.color);
            // setColor also sets alpha, so this must come after it; 90 of 255 makes highlighter
            // strokes about 35% opaque.
            paint.setAlpha(shape.tool == AnnotationTool.HIGHLIGHT ? 90 : 255);
            paint.setStrokeWidth(shape.strokeWidth);
            
            // Draw different shape types
            if (shapeTool == AnnotationTool.ELLIPSE) {
                // Draw oval/circle shape
                canvas.drawOval(bounds, paint);
            } else if (shapeTool == AnnotationTool.RECTANGLE) {
                // Draw rectangle shape
                canvas.drawRect(bounds, paint);
            } else {
                // Draw freehand path
                if (points.size() == 2) {
                    // Single point - draw as dot
                    canvas.drawPoint(points.get(0), points.get(1), paint);
                } else {
                    // Multi-point path - draw as curve
                    canvas.drawPath(shape.path, paint);
                }
            }
        }
    }

    /**
     * Draws the photo fitted into the view with its annotations and, in crop mode,
     * the darkened area outside the crop rectangle with its corner handles.
     *
     * @param canvas  The target canvas.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns before the matrix is built when there is no photo or no layout yet, so
        // matrixReady stays false and touches are refused.
        if (sourceBitmap == null || getWidth() == 0 || getHeight() == 0) return;

        // While cropping the whole photo is shown, otherwise only the crop area
        RectF visible = tool == AnnotationTool.CROP ? fullRect : cropRect;
        // There is 16dp of padding on each side. For example, a 1080×1920 view at density 3 with a
        // 4000×3000 visible area gives min(984/4000, 1824/3000) ≈ 0.246.
        float padding = getResources().getDisplayMetrics().density * 16f;
        float totalPadding = padding * 2f;
        displayScale = Math.min((getWidth() - totalPadding) / visible.width(),
                (getHeight() - totalPadding) / visible.height());
        // A view smaller than its padding gives a non-positive scale, so nothing is drawn and the
        // previous matrix is kept.
        if (displayScale <= 0f) return;

        // Scale the visible area and center it in the view
        drawMatrix.reset();
        // The post-operations run in order: move the visible area's top-left to the origin, scale
        // it, then centre it. In the example, the scaled size is 984×738, so the offsets are 48
        // and 591.
        drawMatrix.postTranslate(-visible.left, -visible.top);
        drawMatrix.postScale(displayScale, displayScale);
        drawMatrix.postTranslate((getWidth() - visible.width() * displayScale) / 2f,
                (getHeight() - visible.height() * displayScale) / 2f);
        // The inverse matrix turns screen touches back into bitmap coordinates in onTouchEvent.
        drawMatrix.invert(inverseMatrix);
        matrixReady = true;

        canvas.save();
        canvas.concat(drawMatrix);
        // Clipping happens after concat, so the clip is in bitmap coordinates; outside crop mode
        // it hides the photo and marks beyond cropRect.
        canvas.clipRect(visible);
        // bitmapPaint is shared with the overlay, whose dark colour lowers its alpha, so the photo
        // would be drawn translucent on the next frame without this reset.
        bitmapPaint.setAlpha(255);
        bitmapPaint.setFilterBitmap(true);
        canvas.drawBitmap(sourceBitmap, 0f, 0f, bitmapPaint);
        drawShapes(canvas, shapePaint);

        if (tool == AnnotationTool.CROP) {
            // Darken everything outside the crop rectangle
            bitmapPaint.setStyle(Paint.Style.FILL);
            bitmapPaint.setColor(0x99000000);
            // There are four bands: above, below, left and right. The side bands span only the
            // crop's height, so the corners are not darkened twice.
            canvas.drawRect(0f, 0f, sourceBitmap.getWidth(), cropRect.top, bitmapPaint);
            canvas.drawRect(0f, cropRect.bottom, sourceBitmap.getWidth(), sourceBitmap.getHeight(), bitmapPaint);
            canvas.drawRect(0f, cropRect.top, cropRect.left, cropRect.bottom, bitmapPaint);
            canvas.drawRect(cropRect.right, cropRect.top, sourceBitmap.getWidth(), cropRect.bottom, bitmapPaint);

            // Crop border
            bitmapPaint.setColor(Color.WHITE);
            bitmapPaint.setStyle(Paint.Style.STROKE);
            // Dividing by the scale keeps the border 2 screen pixels wide after the matrix; at
            // scale 0.246 that is about 8 bitmap pixels.
            bitmapPaint.setStrokeWidth(2f / displayScale);
            canvas.drawRect(cropRect, bitmapPaint);

            // Corner handles
            bitmapPaint.setStyle(Paint.Style.FILL);
            // The handles are 7dp on screen for the same reason, whatever the zoom.
            float handleRadius = getResources().getDisplayMetrics().density * 7f / displayScale;
            canvas.drawCircle(cropRect.left, cropRect.top, handleRadius, bitmapPaint);
            canvas.drawCircle(cropRect.right, cropRect.top, handleRadius, bitmapPaint);
            canvas.drawCircle(cropRect.left, cropRect.bottom, handleRadius, bitmapPaint);
            canvas.drawCircle(cropRect.right, cropRect.bottom, handleRadius, bitmapPaint);
        }
        // Pops the matrix and clip so they do not affect anything drawn after this view.
        canvas.restore();
    }

    // ------------------------------------------------------------------------------------------
    // Export
    // ------------------------------------------------------------------------------------------

    /**
     * Generates a cropped and annotated bitmap from the source.
     * 
     * @return        The resulting bitmap, or null if the size check of the crop area fails.
     */
    public final Bitmap exportCroppedBitmap() {
        RectF crop = cropRect;
        
        // Calculate integer coordinates and dimensions for crop
        int x = Math.max(0, (int) crop.left);
        // Edges are truncated to whole pixels and kept at zero or more.
        int y = Math.max(0, (int) crop.top);
        // Width is rounded and capped so that x + w stays inside the bitmap, and is at least 1.
        // For example, left 100.6 and width 299.5 on a 400-pixel-wide bitmap give x = 100 and w =
        // min(300, 300) = 300.
        int w = Math.max(1, Math.min(sourceBitmap.getWidth() - x, Math.round(crop.width())));
        int h = Math.max(1, Math.min(sourceBitmap.getHeight() - y, Math.round(crop.height())));
        
        // Any non-zero result from BitmapSizes.checkSize shows the message and produces no bitmap.
        if (BitmapSizes.checkSize(1L, w, h) != 0) {
            ToastHelper.show(getContext(), getContext().getString(R.string.hw_photo_ratio));
            return null;
        }
        
        // Create mutable bitmap with crop dimensions
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        
        // Fill with white background
        canvas.drawColor(Color.WHITE);
        
        // Draw cropped region of source bitmap
        canvas.translate(-x, -y);
        canvas.drawBitmap(sourceBitmap, 0f, 0f, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        
        // Draw all annotations on top
        drawShapes(canvas, new Paint(Paint.ANTI_ALIAS_FLAG));
        
        return out;
    }

    // ------------------------------------------------------------------------------------------
    // Touch handling
    // ------------------------------------------------------------------------------------------

    /**
     * Handles touch events for drawing and cropping.
     * 
     * @param event   The motion event.
     * @return        true if the event was handled.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // No input is taken until onDraw has built a matrix for the current tool and photo.
        if (!isEnabled() || sourceBitmap == null || !matrixReady) return false;

        // Convert touch coordinates to bitmap space
        float[] pt = {event.getX(), event.getY()};
        inverseMatrix.mapPoints(pt);
        // bx and by are clamped to the bitmap, while pt keeps the unclamped position used for the
        // ACTION_DOWN hit test.
        float bx = Math.max(0, Math.min(sourceBitmap.getWidth(), pt[0]));
        float by = Math.max(0, Math.min(sourceBitmap.getHeight(), pt[1]));
        int action = event.getActionMasked();
        ArrayList<Annotation> shapes = this.shapes;
        AnnotationTool tool = this.tool;
        RectF cropRect = this.cropRect;
        
        // Handle touch action
        if (action == MotionEvent.ACTION_DOWN) {
            if (tool != AnnotationTool.CROP && !cropRect.contains(pt[0], pt[1])) {
                // Returning false on ACTION_DOWN means the view does not claim the gesture, so
                // drawing tools never receive strokes that start outside the crop area.
                return false;
            }
            
            // Prevent parent ScrollView from intercepting
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            dragStartRect = null;
            
            if (tool == AnnotationTool.CROP) {
                dragStartX = bx;
                dragStartY = by;
                dragStartRect = new RectF(cropRect);
                activeHandle = -1;
                
                // The grab radius is 32dp on screen, converted to bitmap pixels; at density 3 and
                // scale 0.246 it is about 390 pixels.
                float r = 32f * getResources().getDisplayMetrics().density / displayScale;
                // Handles 0 to 3 are the corners, clockwise from top-left, and 4 moves the whole
                // rectangle. Earlier corners win where radii overlap on a small crop, and -1 makes
                // the drag do nothing.
                if (Math.hypot(bx - cropRect.left, by - cropRect.top) < r) activeHandle = 0;
                else if (Math.hypot(bx - cropRect.right, by - cropRect.top) < r) activeHandle = 1;
                else if (Math.hypot(bx - cropRect.right, by - cropRect.bottom) < r) activeHandle = 2;
                else if (Math.hypot(bx - cropRect.left, by - cropRect.bottom) < r) activeHandle = 3;
                else if (cropRect.contains(bx, by)) activeHandle = 4;
            } else if (cropRect.contains(bx, by)) {
                activeShape = new Annotation();
                activeShape.color = inkColor;
                activeShape.tool = tool;
                // Width is proportional to the photo's longer side: brush 6 on a 4000-pixel photo
                // gives 24 pixels, and the highlighter's ×4 gives 96.
                activeShape.strokeWidth = (tool == AnnotationTool.HIGHLIGHT ? brushWidth * 4f : brushWidth) *
                        Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight()) / 1000f;
                activeShape.addPoint(bx, by);
                // The shape is added immediately so it is drawn live; a cancel or a too-small
                // result removes it again.
                shapes.add(activeShape);
            }
            invalidate();
            return true;
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (tool == AnnotationTool.CROP && activeHandle >= 0) {
                // The minimum crop size is 32 bitmap pixels, or half the shorter side on tiny
                // images; a 40×50 bitmap gives 20.
                float min = Math.min(32f,
                        Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight()) / 2f);
                if (activeHandle == 4) {
                    // The offset is measured from the drag start, not added step by step, and
                    // clamped so the rectangle stays inside the bitmap. For example, start left 50
                    // with a finger move of −80 gives −50.
                    float moveX = Math.max(-dragStartRect.left,
                            Math.min(sourceBitmap.getWidth() - dragStartRect.right, bx - dragStartX));
                    float moveY = Math.max(-dragStartRect.top,
                            Math.min(sourceBitmap.getHeight() - dragStartRect.bottom, by - dragStartY));
                    cropRect.set(dragStartRect);
                    cropRect.offset(moveX, moveY);
                } else {
                    // Each corner moves its own two edges; each edge is kept at least min away
                    // from the opposite edge, which stays fixed during the drag.
                    if (activeHandle == 0 || activeHandle == 3) cropRect.left = Math.min(bx, cropRect.right - min);
                    else cropRect.right = Math.max(bx, cropRect.left + min);
                    if (activeHandle == 0 || activeHandle == 1) cropRect.top = Math.min(by, cropRect.bottom - min);
                    else cropRect.bottom = Math.max(by, cropRect.top + min);
                }
            } else {
                // For drawing tools, the move extends the active shape; a crop drag with no handle
                // hit changes nothing.
                addShapePoint(bx, by);
            }
            invalidate();
            return true;
        } else if (action == MotionEvent.ACTION_UP) {
            // Adds the lift-off position as the shape's final point.
            addShapePoint(bx, by);
            // Only a crop drag that actually changed the rectangle records the previous one, so
            // plain taps do not fill the history.
            if (tool == AnnotationTool.CROP && dragStartRect != null && !cropRect.equals(dragStartRect))
                undoHistory.add(dragStartRect);
            
            // Rectangles and ellipses narrower or shorter than one screen pixel, such as a tap,
            // are thrown away.
            if (activeShape != null && (activeShape.tool == AnnotationTool.ELLIPSE ||
                    activeShape.tool == AnnotationTool.RECTANGLE) &&
                    (activeShape.bounds.width() < 1f / displayScale || activeShape.bounds.height() < 1f / displayScale))
                shapes.remove(activeShape);
            activeShape = null;
            dragStartRect = null;
            activeHandle = -1;
            
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
            // Reports the finished gesture as a click for accessibility.
            super.performClick();
            invalidate();
            return true;
        }
        
        // A cancelled gesture is reverted as a whole; other actions, such as extra pointers, are
        // consumed without effect.
        if (action == MotionEvent.ACTION_CANCEL) {
            endGesture();
            invalidate();
        }
        return true;
    }

    /**
     * Adds a point to the shape being drawn, keeping it inside the crop area.
     * 
     * @param x       The x-coordinate.
     * @param y       The y-coordinate.
     */
    public final void addShapePoint(float x, float y) {
        // There is no active shape in crop mode or after an ACTION_DOWN outside the crop.
        if (activeShape == null) return;
        AnnotationTool shapeTool = activeShape.tool;
        RectF crop = cropRect;
        if (shapeTool == AnnotationTool.ELLIPSE || shapeTool == AnnotationTool.RECTANGLE) {
            // Box shapes clamp the point to the crop so their bounds never leave it; freehand
            // strokes instead drop points outside the crop.
            activeShape.addPoint(Math.max(crop.left, Math.min(crop.right, x)),
                    Math.max(crop.top, Math.min(crop.bottom, y)));
        } else if (crop.contains(x, y)) {
            activeShape.addPoint(x, y);
        }
    }

    /**
     * Performs the actual click action.
     * 
     * @return        true if handled.
     */
    @Override
    public final boolean performClick() {
        super.performClick();
        // Always reports the click as handled.
        return true;
    }
}
