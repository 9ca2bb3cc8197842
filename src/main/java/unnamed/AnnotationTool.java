package unnamed;

/** The photo editor's tools: the crop and the four kinds of mark. */
public enum AnnotationTool {
    CROP,
    DRAW,
    HIGHLIGHT,
    ELLIPSE,
    RECTANGLE
}
