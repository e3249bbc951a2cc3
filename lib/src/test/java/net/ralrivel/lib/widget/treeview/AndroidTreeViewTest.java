/*
 * Exercises AndroidTreeView on small TreeNode trees with Robolectric. Each node gets a Holder
 * whose row is a TextView of its value, and the Holder logs toggle and selection-mode calls into
 * events next to the OnTreeViewAction logs, so a test can check the call order. One test taps rows
 * to expand a node, reach a leaf's click listener and collapse the node again. The other checks
 * selectAll and deselectAll in selection mode.
 */
package net.ralrivel.lib.widget.treeview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.lib.widget.treeview.view.AndroidTreeView;

@RunWith(RobolectricTestRunner.class)
public class AndroidTreeViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * One log shared by the holder and tree-view callbacks, kept in call order.
     */
    private final List<String> events = new ArrayList<String>();

    private class Holder extends TreeNode.BaseNodeViewHolder<String> {
        Holder(Context context) {
            super(context);
        }

        @Override
        public View createNodeView(TreeNode node, String value) {
            TextView view = new TextView(context);
            view.setText(value);
            return view;
        }

        @Override
        public void toggle(boolean active) {
            // mNode is the node the holder is bound to, and "open" or "shut" follows the active
            // flag.
            events.add(mNode.getValue() + (active ? " open" : " shut"));
        }

        @Override
        public void toggleSelectionMode(boolean editModeEnabled) {
            events.add(mNode.getValue() + " selected " + mNode.isSelected());
        }
    }

    private TreeNode node(TreeNode parent, String value) {
        // setViewHolder returns the TreeNode, so creating the node and setting its holder chain in
        // one expression.
        TreeNode node = new TreeNode(value).setViewHolder(new Holder(activity));
        parent.addChild(node);
        return node;
    }

    @Test
    public void tapsExpandAndCollapseANodeAndReachALeaf() {
        TreeNode root = TreeNode.root();
        TreeNode chapter = node(root, "chapter");
        TreeNode section = node(chapter, "section");
        final TreeNode[] clicked = new TreeNode[1];
        section.setClickListener((n, value) -> clicked[0] = n);
        AndroidTreeView treeView = new AndroidTreeView(activity, root);
        treeView.setOnTreeViewAction(new AndroidTreeView.OnTreeViewAction() {
            @Override
            public void onExpandAction(View view, TreeNode node) {
                events.add("expanded " + node.getValue());
            }

            @Override
            public void onCollapseAction(View view, TreeNode node) {
                events.add("collapsed " + node.getValue());
            }
        });
        activity.setContentView(treeView.getView());
        assertEquals(1, chapter.getId());
        // The section's row is made only when its chapter first opens.
        assertNull(section.getViewHolder().getCurrentNodeView());

        // Tapping the chapter row expands it: the holder logs open first, and then the tree view
        // reports expanded.
        chapter.getViewHolder().getCurrentNodeView().performClick();
        assertTrue(chapter.isExpanded());
        View sectionRow = section.getViewHolder().getCurrentNodeView();
        assertTrue(sectionRow.isShown());

        // A tap on a leaf goes to the node's click listener and does not expand the leaf.
        sectionRow.performClick();
        assertEquals(section, clicked[0]);
        assertFalse(section.isExpanded());

        chapter.getViewHolder().getCurrentNodeView().performClick();
        assertFalse(chapter.isExpanded());
        assertFalse(sectionRow.isShown());
        // The exact list shows that the section tap logged nothing and that each chapter toggle
        // came before its tree-view action.
        assertEquals(List.of("chapter open", "expanded chapter", "chapter shut", "collapsed chapter"), events);
    }

    @Test
    public void selectAllSkipsUnselectableAndCollapsedNodes() {
        TreeNode root = TreeNode.root();
        TreeNode chapter = node(root, "chapter");
        // The chapter itself cannot be selected, but its child can.
        chapter.setSelectable(false);
        TreeNode section = node(chapter, "section");
        TreeNode closed = node(root, "closed");
        TreeNode hidden = node(closed, "hidden");
        // The chapter is opened before the view is built, while closed stays shut, so its child
        // hidden is left out of selectAll.
        chapter.setExpanded(true);
        AndroidTreeView treeView = new AndroidTreeView(activity, root);
        treeView.setSelectionModeEnabled(true);
        // Building the view makes the rows, and clearing the log afterwards leaves only what
        // selectAll and deselectAll log.
        treeView.getView();
        events.clear();

        treeView.selectAll(true);
        assertFalse(chapter.isSelected());
        assertTrue(section.isSelected());
        assertTrue(closed.isSelected());
        assertFalse(hidden.isSelected());
        // The holder is told of the change, and at that moment the node already reports itself
        // selected.
        assertTrue(events.contains("section selected true"));

        treeView.deselectAll();
        assertFalse(section.isSelected());
        assertTrue(events.contains("section selected false"));
    }
}
