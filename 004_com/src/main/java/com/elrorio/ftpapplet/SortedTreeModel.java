package com.elrorio.ftpapplet;

import java.util.Comparator;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

class SortedTreeModel extends DefaultTreeModel {
   private Comparator comparator;

   SortedTreeModel(TreeNode root, Comparator aComparator) {
      super(root);
      this.comparator = aComparator;
   }

   SortedTreeModel(TreeNode root, boolean asksAllowsChildren, Comparator aComparator) {
      super(root, asksAllowsChildren);
      this.comparator = aComparator;
   }

   public void insertSorted(MutableTreeNode newChild, MutableTreeNode parent) {
      int newIndex = this.findInsertIndex(newChild, parent);
      super.insertNodeInto(newChild, parent, newIndex);
   }

   public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
      this.insertSorted(newChild, parent);
   }

   private int findInsertIndex(MutableTreeNode newChild, MutableTreeNode parent) {
      int childCount = parent.getChildCount();
      if (childCount == 0) {
         return 0;
      } else if (childCount == 1) {
         return this.comparator.compare(newChild, parent.getChildAt(0)) <= 0 ? 0 : 1;
      } else {
         return this.binarySearchIndex(newChild, parent, 0, childCount - 1);
      }
   }

   private int binarySearchIndex(MutableTreeNode newChild, MutableTreeNode parent, int start, int end) {
      if (start == end) {
         return this.comparator.compare(newChild, parent.getChildAt(start)) <= 0 ? start : start + 1;
      } else {
         int midPoint = (start + end) / 2;
         return this.comparator.compare(newChild, parent.getChildAt(midPoint)) <= 0 ? this.binarySearchIndex(newChild, parent, start, midPoint) : this.binarySearchIndex(newChild, parent, midPoint + 1, end);
      }
   }
}
