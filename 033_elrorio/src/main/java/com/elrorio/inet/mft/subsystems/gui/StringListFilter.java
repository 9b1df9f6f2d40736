package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.ArraySupport;
import com.elrorio.util.CollectionSupport;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.Debug;

import java.util.Collection;

public class StringListFilter extends UnaryPredicate<String>
  implements NameFilter
{
  private static final Collection<String> defaultNames = CollectionSupport.asCollection(new String[] { decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")) });

  private static final Collection<String> extendedNames = CollectionSupport.concat(new Collection[] { CollectionSupport.asCollection(new String[] { decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")), decodeToString(decodeToChars("")) }), defaultNames });

  private final Collection<String> names;

  public static NameFilter defaultFilter()
  {
    return new StringListFilter(defaultNames);
  }

  public static NameFilter extendedFilter() {
    return new StringListFilter(extendedNames);
  }

  public StringListFilter(Collection<String> names) {
    Debug.notNull(names);
    this.names = names;
  }

  @Override
  public boolean evaluate(String name) {
    return this.names.contains(name);
  }

  public String[] filter(String... names) {
    return ArraySupport.toArray(ArraySupport.select(names, this), String.class);
  }

  // The name lists are stored XOR-masked; these two steps undo the masking.
  private static char[] decodeToChars(String toDecode) { char[] decoded = toDecode.toCharArray();
    if (decoded.length < 2) {
      decoded[0] = (char)(decoded[0] ^ 0x3b);
    }
    return decoded;
  }
  private static String decodeToString(char[] decoded) {
    int i = 0;
    do {
      int key;
      switch (i % 5) {
        case 0:
          key = 59;
          break;
        case 1:
          key = 103;
          break;
        case 2:
          key = 32;
          break;
        case 3:
          key = 53;
          break;
        default:
          key = 59;
          break;
      }
      decoded[i] = (char)(decoded[i] ^ key);
      i++;
    } while (i < decoded.length);
    return new String(decoded).intern();
  }
}
