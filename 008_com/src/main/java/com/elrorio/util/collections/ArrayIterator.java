package com.elrorio.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T>
  implements Iterator<T>
{

  public static <T> Iterator<T> iterator(T items[])
  {
    return new ArrayIterator<T>(items);
  }

  public ArrayIterator(T data[])
  {
    this.data = data;
    index = -1;
  }

  public boolean hasNext()
  {
    return index < data.length - 1;
  }

  public T next()
  {
    if(!hasNext())
      throw new NoSuchElementException();
    else
      return data[++index];
  }

  public void remove()
  {
    throw new UnsupportedOperationException(removeMessage);
  }

  private static char[] toMaskedChars(String s)
  {
    char aC[] = s.toCharArray();
    if(aC.length < 2)
      aC[0] = (char)(aC[0] ^ 0x2a);
    return aC;
  }

  private static String unmaskString(char aC[])
  {
    char aC1[] = aC;
    int k = aC1.length;
    for(int i = 0; i < k; i++)
    {
      char c = aC1[i];
      switch(i % 5)
      {
      default:
        break;

      case 0: // '\0'
        c = (char)(c ^ 0x7d);
        break;

      case 1: // '\001'
        c = (char)(c ^ 0x53);
        break;

      case 2: // '\002'
        c = (char)(c ^ 0x37);
        break;

      case 3: // '\003'
        c = (char)(c ^ 0x57);
        break;

      case 4: // '\004'
        c = (char)(c ^ 0x2a);
        break;
      }
      aC1[i] = c;
    }

    return (new String(aC1)).intern();
  }

  private final T data[];
  private int index;
  private static final String removeMessage = unmaskString(toMaskedChars(""));

}
