package unnamed;

/**
 * A shape: the treatment and size of each corner and the treatment of each edge.
 */
public final class CornerSet {
    /**
     * A corner's treatment and its size are separate fields, so one can change without the other.
     */
    public HookUtils topLeftCorner;
    public HookUtils topRightCorner;
    public HookUtils bottomRightCorner;
    public HookUtils bottomLeftCorner;
    public CornerShape topLeftSize;
    public CornerShape topRightSize;
    public CornerShape bottomRightSize;
    public CornerShape bottomLeftSize;
    public Object topEdge;
    public Object rightEdge;
    public Object bottomEdge;
    public Object leftEdge;
}
