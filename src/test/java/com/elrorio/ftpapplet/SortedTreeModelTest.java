package com.elrorio.ftpapplet;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class SortedTreeModelTest {

    private static final Comparator<Object> BY_NAME =
        (a, b) -> ((DefaultMutableTreeNode) a).getUserObject().toString()
            .compareTo(((DefaultMutableTreeNode) b).getUserObject().toString());

    private static List<Object> children(DefaultMutableTreeNode parent) {
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            names.add(((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject());
        }
        return names;
    }

    @Test
    public void insertsEveryChildAtItsSortedPlaceWhateverIndexIsAsked() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        SortedTreeModel model = new SortedTreeModel(root, BY_NAME);
        for (String name : new String[] {"m", "c", "x", "a", "p", "e", "z", "b"}) {
            model.insertNodeInto(new DefaultMutableTreeNode(name), root, 0);
        }
        assertEquals(List.of("a", "b", "c", "e", "m", "p", "x", "z"), children(root));
    }

    @Test
    public void anEqualChildGoesBeforeItsTwin() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        SortedTreeModel model = new SortedTreeModel(root, false, BY_NAME);
        DefaultMutableTreeNode b = new DefaultMutableTreeNode("b");
        model.insertSorted(b, root);
        DefaultMutableTreeNode twin = new DefaultMutableTreeNode("b");
        model.insertSorted(twin, root);
        assertEquals(0, root.getIndex(twin));
        model.insertSorted(new DefaultMutableTreeNode("a"), root);
        model.insertSorted(new DefaultMutableTreeNode("c"), root);
        DefaultMutableTreeNode third = new DefaultMutableTreeNode("b");
        model.insertSorted(third, root);
        assertEquals(1, root.getIndex(third));
        assertEquals(List.of("a", "b", "b", "b", "c"), children(root));
    }
}
