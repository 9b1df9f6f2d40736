package com.elrorio.ftpapplet;

import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class compares two nodes in a tree by comparing their user objects,
 * ignoring case.
 */
class TreeNodeNameComparator implements Comparator
{	
	private static final String errorMessage = decode (toChars (""));
    
  public int compare (Object arg1, Object arg2)
  {
    if (!(arg1 instanceof DefaultMutableTreeNode) || 
		    !(arg2 instanceof DefaultMutableTreeNode))
		{
      throw new IllegalArgumentException (errorMessage);
    }
    final String s1 = ((DefaultMutableTreeNode) arg1).getUserObject().toString();
    final String s2 = ((DefaultMutableTreeNode) arg2).getUserObject().toString();

    return s1.compareToIgnoreCase (s2);
  }

  private static char[] toChars (String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x53;
    }
    return chars;
  }

  private static String decode (char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 45; break;
        case 1: key = 13; break;
        case 2: key = 85; break;
        case 3: key = 84; break;
        default: key = 83; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String (chars).intern();
  }
}
