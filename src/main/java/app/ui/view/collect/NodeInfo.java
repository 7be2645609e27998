package app.ui.view.collect;

/**
 * A view's index among its parent's children.
 */
public class NodeInfo {
    public int index;
}
