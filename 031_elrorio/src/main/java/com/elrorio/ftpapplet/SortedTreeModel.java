package com.elrorio.ftpapplet;

import java.util.Comparator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class SortedTreeModel extends DefaultTreeModel {

    private Comparator comparator;

    SortedTreeModel(TreeNode root, Comparator c) {
        super(root);
        comparator = c;
    }

    SortedTreeModel(TreeNode root, boolean asksAllowsChildren, Comparator c) {
        super(root, asksAllowsChildren);
        comparator = c;
    }

    public void insertSorted(MutableTreeNode newChild, MutableTreeNode parent) {
        int index = findInsertIndex(newChild, parent);
        super.insertNodeInto(newChild, parent, index);
    }

    @Override
    public void insertNodeInto(MutableTreeNode newChild,
            MutableTreeNode parent,
            int index) {
        insertSorted(newChild, parent);
    }

    private int findInsertIndex(MutableTreeNode child, MutableTreeNode parent) {
        int len = parent.getChildCount();
        if (len == 0) {
            return 0;
        } else if (len == 1) {
            return comparator.compare(child, parent.getChildAt(0)) <= 0 ? 0 : 1;
        }
        return searchInsertIndex(child, parent, 0, len - 1);
    }

    private int searchInsertIndex(
            MutableTreeNode child, MutableTreeNode parent,
            int start, int finish) {
        if (start == finish) {
            return comparator.compare(child, parent.getChildAt(start)) <= 0 ? start : start + 1;
        }
        int pos = (start + finish) / 2;
        int cmp = comparator.compare(child, parent.getChildAt(pos));
        if (cmp <= 0) {
            return searchInsertIndex(child, parent, start, pos);
        }
        return searchInsertIndex(child, parent, pos + 1, finish);
    }
}
