package com.elrorio.ftpapplet;

import java.util.Comparator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class SortedTreeModel extends DefaultTreeModel {

	SortedTreeModel(TreeNode root, Comparator comparator) {
		super(root);
		this.comparator = comparator;
	}

	SortedTreeModel(TreeNode root, boolean asksAllowsChildren, Comparator comparator) {
		super(root, asksAllowsChildren);
		this.comparator = comparator;
	}

	public void insertSorted(MutableTreeNode child, MutableTreeNode parent) {
		super.insertNodeInto(child, parent, findInsertIndex(child, parent));
	}

	public void insertNodeInto(MutableTreeNode child, MutableTreeNode parent, int notused) {
		insertSorted(child, parent);
	}

	private int findInsertIndex(MutableTreeNode nodeToInsert, MutableTreeNode destinationTreeNode) {
		int index = 0;

		int numSiblings = destinationTreeNode.getChildCount();
		if (numSiblings == 0) {
			index = 0;
		} else if (numSiblings == 1) {
			TreeNode sibling0 = destinationTreeNode.getChildAt(0);

			if (this.comparator.compare(nodeToInsert, sibling0) <= 0) {
				index = 0;
			} else {
				index = 1;
			}
		} else {
			int topIndex = numSiblings-1;
			int bottomIndex = 0;
			index = binarySearchIndex(nodeToInsert, destinationTreeNode, bottomIndex, topIndex);
		}

		return index;
	}

	private int binarySearchIndex(MutableTreeNode nodeToInsert, MutableTreeNode parent, int bottomIndex, int topIndex) {
		int retIndex = -1;

		if(bottomIndex == topIndex) {
			TreeNode besideNode = parent.getChildAt(bottomIndex);

			if(this.comparator.compare(nodeToInsert,besideNode) <= 0) {
				retIndex = bottomIndex;
			} else {
				retIndex = bottomIndex + 1;
			}
		} else {
			int midIndex = (bottomIndex + topIndex)/2;
			TreeNode midNode = parent.getChildAt(midIndex);

			if(this.comparator.compare(nodeToInsert,midNode) <= 0) {
				retIndex = binarySearchIndex(nodeToInsert, parent, bottomIndex, midIndex);
			} else {
				retIndex = binarySearchIndex(nodeToInsert, parent, midIndex+1, topIndex);
			}
		}
		return retIndex;
	}

	private Comparator comparator;
}
