package net.ralrivel.lib.widget.treeview.model;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;

/**
 * 树节点。
 * One node of the tree that AndroidTreeView shows: a value, its children, whether it is expanded,
 * selectable and selected, and the view holder that draws it. The root (TreeNode.root()) holds the
 * top-level nodes and is not drawn itself.
 */
public class TreeNode {

    private int mId;
    private TreeNode mParent;
    private final List<TreeNode> mChildren = new ArrayList<TreeNode>();
    private final Object mValue;
    private boolean mExpanded;
    private boolean mSelectable = true;
    private boolean mSelected;
    private BaseNodeViewHolder mViewHolder;
    private TreeNodeClickListener mClickListener;

    public TreeNode(Object value) {
        mValue = value;
    }

    /**
     * A new root, to which the top-level nodes are added.
     */
    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        root.setSelectable(false);
        return root;
    }

    /**
     * Adds childNode as the last child. Its id becomes its position among the children,
     * counted from 1.
     */
    public TreeNode addChild(TreeNode childNode) {
        childNode.mParent = this;
        mChildren.add(childNode);
        childNode.mId = mChildren.size();
        return this;
    }

    public List<TreeNode> getChildren() {
        return mChildren;
    }

    /**
     * This node's position among its parent's children, counted from 1.
     */
    public int getId() {
        return mId;
    }

    public TreeNode getParent() {
        return mParent;
    }

    public Object getValue() {
        return mValue;
    }

    public boolean isLeaf() {
        return mChildren.isEmpty();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Marks the node expanded or collapsed. Set before the tree view is built, it decides how
     * the node first shows; afterwards AndroidTreeView changes it as it expands and collapses.
     */
    public TreeNode setExpanded(boolean expanded) {
        mExpanded = expanded;
        return this;
    }

    public boolean isSelectable() {
        return mSelectable;
    }

    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public BaseNodeViewHolder getViewHolder() {
        return mViewHolder;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder viewHolder) {
        mViewHolder = viewHolder;
        if (viewHolder != null) {
            viewHolder.mNode = this;
        }
        return this;
    }

    public TreeNodeClickListener getClickListener() {
        return mClickListener;
    }

    /**
     * Sets the listener that hears a tap on this node's view.
     */
    public TreeNode setClickListener(TreeNodeClickListener listener) {
        mClickListener = listener;
        return this;
    }

    /**
     * 节点点击的监听
     */
    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /**
     * Draws one node. A subclass creates the node's own view from its value; AndroidTreeView puts
     * it above a container for the node's children, styled by getContainerStyle.
     *
     * @param <E> the type of the node's value
     */
    public abstract static class BaseNodeViewHolder<E> {
        protected Context context;
        protected TreeNode mNode;
        protected AndroidTreeView tView;
        private View mNodeView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        /**
         * Creates the view of node, whose value is value.
         */
        public abstract View createNodeView(TreeNode node, E value);

        /**
         * Creates the node's own view anew and keeps it as the current one.
         */
        @SuppressWarnings("unchecked")
        public View getView() {
            mNodeView = createNodeView(mNode, (E) mNode.getValue());
            return mNodeView;
        }

        /**
         * The node's own view as last created.
         */
        public View getCurrentNodeView() {
            return mNodeView;
        }

        public void setTreeView(AndroidTreeView treeView) {
            tView = treeView;
        }

        public AndroidTreeView getTreeView() {
            return tView;
        }

        /**
         * The style resource for the container of this node's children; 0 for the tree's own.
         */
        public int getContainerStyle() {
            return 0;
        }

        /**
         * Called when the node expands (active true) or collapses.
         */
        public void toggle(boolean active) {
        }

        /**
         * Called with true while the tree is in selection mode, when the view is created and whenever
         * the selection changes through the tree view, so the view can show mNode.isSelected().
         * Called with false on every shown view when selection mode is turned off, or when all
         * nodes are selected or deselected outside it.
         */
        public void toggleSelectionMode(boolean editModeEnabled) {
        }
    }
}
