package com.elrorio.util;

import java.util.Comparator;

/**
 * Comparator for <code>{@link TaggedProperties}</code> objects, used for sorting them by tag.
 * The order is:
 * <ol>
 * <li>All <code>TaggedProperties</code> with an empty string as their tag</li>
 * <li>Sorted between themselves, with ordinary <code>String</code> <code>compareTo</code> rules applied
 *     to tag of <code>TaggedProperties</code> objects with non-empty tags</li>
 * </ol>
 *
 */
public final class TaggedPropertiesComparator implements Comparator<TaggedProperties> {

  @Override
  public int compare(TaggedProperties taggedProps1, TaggedProperties taggedProps2) {
    int result;

    if ("".equals(taggedProps1.tag)) {
      // t1 before t2 (as tag == "" is always less than any other tag) 
      result= -1;
    } else if ("".equals(taggedProps2.tag)) {
      // t2 before t1
      result= 1;
    } else {
      result= taggedProps1.tag.compareTo(taggedProps2.tag);
    }

    return result;
  }

}
