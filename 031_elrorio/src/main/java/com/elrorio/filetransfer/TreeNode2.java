package com.elrorio.filetransfer;

import java.util.Collection;

/**
   * A wrapper for strictly hierarchical tree structures - where a top-level node holds an item and an arbitrary number
   * of children.
   * <p>
   * The helper class {@link FileTreeLister} uses it for listing local and remote file trees.
   *
   */
public class TreeNode2<T> {
      public final T item;
      public final Collection<T> children;
      private static final String[] strings = new String[]{decryptString(decryptChars("")), decryptString(decryptChars(""))};

      public TreeNode2(T item, Collection<T> children) {
          this.item = item;
          this.children = children;
      }

      @Override
      public String toString() {
          return strings[1] + this.item + strings[0] + this.children + '}';
      }

	private static char[] decryptChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 44);
		}
		return chars;
	}

	// Decodes the obfuscated string constants with a five-part XOR key.
	private static String decryptString(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 110;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
  }
