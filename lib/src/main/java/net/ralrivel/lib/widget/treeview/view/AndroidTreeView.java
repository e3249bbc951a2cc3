package net.ralrivel.lib.widget.treeview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.IdentityHashMap;
import java.util.Map;

import net.ralrivel.lib.R;
import net.ralrivel.lib.widget.treeview.model.TreeNode;

/**
 * 树形结构视图。
 * Shows the children of a root TreeNode as a scrolling list of rows. Each node's row is made by
 * its view holder, with a container for the node's children below it, shown only while the node
 * is expanded. A tap on a row calls the node's click listener and expands or collapses a node
 * that has children. In selection mode the holders show the nodes' selected state.
 */
public class AndroidTreeView {

    private static final long ANIMATION_DURATION = 200;

    private final Context mContext;
    private final TreeNode mRoot;
    private boolean mUseDefaultAnimation;
    private boolean mSelectionModeEnabled;
    private OnTreeViewAction mOnTreeViewAction;

    /** The container of each built node's children, the root's included. */
    private final Map<TreeNode, ViewGroup> mContainers = new IdentityHashMap<TreeNode, ViewGroup>();
    /** The row and children container of each built node. */
    private final Map<TreeNode, View> mNodeViews = new IdentityHashMap<TreeNode, View>();

    public AndroidTreeView(Context context, TreeNode root) {
        mContext = context;
        mRoot = root;
    }

    /**
     * With true, children fade in as their node expands.
     */
    public void setDefaultAnimation(boolean defaultAnimation) {
        mUseDefaultAnimation = defaultAnimation;
    }

    public void setOnTreeViewAction(OnTreeViewAction onTreeViewAction) {
        mOnTreeViewAction = onTreeViewAction;
    }

    /**
     * Builds the tree's view: a ScrollView whose only child holds the top-level nodes. Nodes
     * already marked expanded show their children.
     */
    public View getView() {
        mContainers.clear();
        mNodeViews.clear();
        ScrollView scrollView = new ScrollView(mContext);
        LinearLayout rootContainer = createContainer(0);
        scrollView.addView(rootContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContainers.put(mRoot, rootContainer);
        mRoot.setExpanded(true);
        addChildViews(mRoot, rootContainer);
        return scrollView;
    }

    private LinearLayout createContainer(int style) {
        LinearLayout container = new LinearLayout(mContext, null, 0,
                style != 0 ? style : R.style.TreeNodeStyle);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    private void addChildViews(TreeNode node, ViewGroup container) {
        for (TreeNode child : node.getChildren()) {
            container.addView(buildNodeView(child));
        }
    }

    private View buildNodeView(final TreeNode node) {
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        if (holder == null) {
            holder = new TreeNode.BaseNodeViewHolder<Object>(mContext) {
                @Override
                public View createNodeView(TreeNode n, Object value) {
                    TextView textView = new TextView(context);
                    textView.setText(String.valueOf(value));
                    return textView;
                }
            };
            node.setViewHolder(holder);
        }
        holder.setTreeView(this);
        LinearLayout wrapper = new LinearLayout(mContext);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        View nodeView = holder.getView();
        nodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (node.getClickListener() != null) {
                    node.getClickListener().onClick(node, node.getValue());
                }
                if (!node.isLeaf()) {
                    toggleNode(node);
                }
            }
        });
        wrapper.addView(nodeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout container = createContainer(holder.getContainerStyle());
        container.setVisibility(View.GONE);
        wrapper.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mContainers.put(node, container);
        mNodeViews.put(node, wrapper);
        if (mSelectionModeEnabled) {
            holder.toggleSelectionMode(true);
        }
        if (node.isExpanded()) {
            addChildViews(node, container);
            container.setVisibility(View.VISIBLE);
            holder.toggle(true);
        }
        return wrapper;
    }

    /**
     * Expands node, and first its collapsed ancestors, so that its children show.
     */
    public void expandNode(TreeNode node) {
        TreeNode parent = node.getParent();
        if (parent != null && parent != mRoot && !(parent.isExpanded() && mContainers.containsKey(node))) {
            expandNode(parent);
        }
        node.setExpanded(true);
        ViewGroup container = mContainers.get(node);
        if (container == null || node == mRoot) {
            return;
        }
        if (container.getChildCount() == 0) {
            addChildViews(node, container);
        }
        container.setVisibility(View.VISIBLE);
        if (mUseDefaultAnimation) {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(ANIMATION_DURATION);
            container.startAnimation(animation);
        }
        node.getViewHolder().toggle(true);
        if (mOnTreeViewAction != null) {
            mOnTreeViewAction.onExpandAction(mNodeViews.get(node), node);
        }
    }

    /**
     * Hides node's children.
     */
    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        ViewGroup container = mContainers.get(node);
        if (container == null || node == mRoot) {
            return;
        }
        container.setVisibility(View.GONE);
        node.getViewHolder().toggle(false);
        if (mOnTreeViewAction != null) {
            mOnTreeViewAction.onCollapseAction(mNodeViews.get(node), node);
        }
    }

    public void toggleNode(TreeNode node) {
        if (node.isExpanded()) {
            collapseNode(node);
        } else {
            expandNode(node);
        }
    }

    /**
     * In selection mode the holders show which nodes are selected.
     */
    public void setSelectionModeEnabled(boolean selectionModeEnabled) {
        mSelectionModeEnabled = selectionModeEnabled;
        refreshSelection();
    }

    /**
     * Selects or deselects node and refreshes its view.
     */
    public void selectNode(TreeNode node, boolean selected) {
        node.setSelected(selected);
        if (mSelectionModeEnabled && mNodeViews.containsKey(node)) {
            node.getViewHolder().toggleSelectionMode(true);
        }
    }

    /**
     * Selects every selectable node; with skipCollapsed, not those under a collapsed node.
     */
    public void selectAll(boolean skipCollapsed) {
        setSelected(mRoot, true, skipCollapsed);
        refreshSelection();
    }

    /**
     * Deselects every node.
     */
    public void deselectAll() {
        setSelected(mRoot, false, false);
        refreshSelection();
    }

    private void setSelected(TreeNode node, boolean selected, boolean skipCollapsed) {
        for (TreeNode child : node.getChildren()) {
            if (child.isSelectable()) {
                child.setSelected(selected);
            }
            if (!skipCollapsed || child.isExpanded()) {
                setSelected(child, selected, skipCollapsed);
            }
        }
    }

    private void refreshSelection() {
        for (TreeNode node : mNodeViews.keySet()) {
            node.getViewHolder().toggleSelectionMode(mSelectionModeEnabled);
        }
    }

    /**
     * 节点展开、收起的回调
     */
    public interface OnTreeViewAction {
        /**
         * @param view the expanded node's row with its children's container
         */
        void onExpandAction(View view, TreeNode node);

        void onCollapseAction(View view, TreeNode node);
    }
}
