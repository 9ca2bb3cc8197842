package unnamed;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * One mark on a homework photo, in bitmap pixels: the points as x, y pairs, their bounding box
 * (drawn by ellipses and rectangles) and the path through them (drawn by freehand strokes).
 */
public final class Annotation {
    public AnnotationTool tool;
    public int color;
    public float strokeWidth;
    public final ArrayList<Float> points = new ArrayList<>();
    public final RectF bounds = new RectF();
    public final Path path = new Path();

    public final void addPoint(float x, float y) {
        if (points.isEmpty()) {
            bounds.set(x, y, x, y);
            path.moveTo(x, y);
        } else {
            bounds.union(x, y);
            path.lineTo(x, y);
        }
        points.add(x);
        points.add(y);
    }
}
