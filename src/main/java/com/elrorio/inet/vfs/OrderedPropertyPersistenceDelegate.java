/*
 * Supplies the java.beans default persistence delegate with five property names, so an encoder
 * rebuilds a bean by reading those properties and passing their values, in array order, to a
 * matching constructor. The names come from the static table, which is filled at class load by
 * decodeChars and then decodeString.
 */
package com.elrorio.inet.vfs;

import java.beans.DefaultPersistenceDelegate;

/**
 * <p>
 * Persistence delegate that passes five bean properties as constructor arguments.
 * </p>
 */
public final class OrderedPropertyPersistenceDelegate extends DefaultPersistenceDelegate {

  private static final String[] strings = {
    OrderedPropertyPersistenceDelegate.decodeString(OrderedPropertyPersistenceDelegate.decodeChars("")),
    OrderedPropertyPersistenceDelegate.decodeString(OrderedPropertyPersistenceDelegate.decodeChars("")),
    OrderedPropertyPersistenceDelegate.decodeString(OrderedPropertyPersistenceDelegate.decodeChars("")),
    OrderedPropertyPersistenceDelegate.decodeString(OrderedPropertyPersistenceDelegate.decodeChars("")),
    OrderedPropertyPersistenceDelegate.decodeString(OrderedPropertyPersistenceDelegate.decodeChars(""))
  };



  public OrderedPropertyPersistenceDelegate() {
    // The order of this array, not the order of the table, decides which property feeds which
    // constructor parameter.
    super(new String[]{strings[3],strings[2],strings[1],strings[4],strings[0]});
  }

  private static char[] decodeChars(String p) {
    char[] chars = p.toCharArray();
    if (chars.length<2) {
      chars[0] = (char)(chars[0] ^ '=');
    }
    return chars;
  }

  private static String decodeString(char[] p) {
    char[] l = p;
    int l1 = l.length;
    for (int i = 0; i<l1; i++) {
      char[] ch = l;
      int idx = i;
      // The mask repeats every five positions, so index 7 takes the same mask as index 2.
      ch[idx] = (char)(ch[idx] ^ (i%5==0?'A':i%5==1?'a':i%5==2?'\t':i%5==3?'S':'='));
    }
    return new String(l).intern();
  }
}
