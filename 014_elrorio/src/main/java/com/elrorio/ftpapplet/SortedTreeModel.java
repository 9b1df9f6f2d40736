package com.elrorio.ftpapplet;

import java.util.Comparator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class SortedTreeModel extends DefaultTreeModel
{
    private Comparator comparator;

    public SortedTreeModel(TreeNode root, Comparator comparator)
    {
        super (root);
        this.comparator = comparator;
    }

    public SortedTreeModel(TreeNode root, boolean asksAllowsChildren, Comparator comparator)
    {
        super (root, asksAllowsChildren);
        this.comparator = comparator;
    }

    public void insertSorted(MutableTreeNode node, MutableTreeNode parent)
    {
        int pos = findInsertIndex(node, parent);
        super.insertNodeInto(node, parent, pos);
    }

    public void insertNodeInto(MutableTreeNode node, MutableTreeNode parent, int index)
    {
        insertSorted(node, parent);
    }

    private int findInsertIndex(MutableTreeNode node, MutableTreeNode parent)
    {
        int i = parent.getChildCount();
        if (AppContext2.flag != 0)
        {
            return i;
        }
        if (i == 0)
        {
            return 0;
        }
        if (i == 1)
        {
            int j = comparator.compare(node, parent.getChildAt(0)) <= 0 ? 0 : 1;
            return j;
        } else
        {
            int l = binarySearchIndex(node, parent, 0, i - 1);
            return l;
        }
    }

    private int binarySearchIndex(MutableTreeNode node, MutableTreeNode parent, int left, int right)
    {
        if (AppContext2.flag == 0 && left == right)
        {
            int i = comparator.compare(node, parent.getChildAt(left)) <= 0 ? left : left + 1;
            return i;
        }
        int j = AppContext2.flag == 0 ? (left + right) / 2 : left / right;
        int k = comparator.compare(node, parent.getChildAt(j));
        if (AppContext2.flag != 0)
        {
            return k;
        }
        if (k <= 0)
        {
            return binarySearchIndex(node, parent, left, j);
        } else
        {
            return binarySearchIndex(node, parent, j + 1, right);
        }
    }
}
