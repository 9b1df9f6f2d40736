package com.elrorio.util.collections;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.AbstractEvent;

public class CircularBuffer<T>
  implements Iterable<T>
{
  public static class Iterator<T>
    implements java.util.Iterator<T>
  {

    public boolean hasNext()
    {
      return read < length;
    }

    public T next()
    {
      T value = data[position++];
      read++;
      adjustPosition();
      return value;
    }

    public void remove()
    {
      throw new UnsupportedOperationException();
    }

    public void reset()
    {
      position = initialPosition;
      read = 0;
    }

    public String toString()
    {
      boolean flag = Algorithms.branchFlag;
      String s = (new StringBuilder(32)).append(toStringParts[3]).append(ArrayTools.toString(data)).append(toStringParts[2]).append(initialPosition).append(toStringParts[5]).append(length).append(toStringParts[4]).append(position).append(toStringParts[0]).append(overflow).append(toStringParts[1]).append(read).append('}').toString();
      if(flag)
      {
        AbstractEvent.branchCounter++;
      }
      return s;
    }

    private void adjustPosition()
    {
      if(position >= data.length && overflow)
        position = 0;
    }

    private static char[] toMaskedChars(String s)
    {
      char aC[] = s.toCharArray();
      if(aC.length < 2)
        aC[0] = (char)(aC[0] ^ 0x16);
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
          c = (char)(c ^ 3);
          break;

        case 1: // '\001'
          c = (char)(c ^ 0x16);
          break;

        case 2: // '\002'
          c = (char)(c ^ 0x51);
          break;

        case 3: // '\003'
          c = (char)(c ^ 0x5c);
          break;

        case 4: // '\004'
          c = (char)(c ^ 0x16);
          break;
        }
        aC1[i] = c;
      }

      return (new String(aC1)).intern();
    }

    private final T data[];
    private final int initialPosition;
    private final int length;
    private final boolean overflow;
    private int position;
    private int read;
    private static final String toStringParts[] = {
      unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))
    };

    public Iterator(T items[], int position, boolean overflow)
    {
      data = items;
      initialPosition = overflow ? position : 0;
      length = overflow ? items.length : position;
      this.position = initialPosition;
      this.overflow = overflow;
    }
  }


  @SuppressWarnings("unchecked")
  public CircularBuffer(int size)
  {
    data = (T[]) new Object[size];
  }

  public void put(T value)
  {
    data[position++] = value;
    adjustPosition();
  }

  public java.util.Iterator<T> iterator()
  {
    return new Iterator<T>(data, position, overflow);
  }

  public int size()
  {
    return data.length;
  }

  public int filled()
  {
    return overflow ? data.length : position;
  }

  public boolean isEmpty()
  {
    return filled() == 0;
  }

  public void reset()
  {
    position = 0;
    overflow = false;
  }

  public String toString()
  {
    return (new StringBuilder(32)).append(toStringParts[1]).append(ArrayTools.toString(data)).append(toStringParts[0]).append(position).append(toStringParts[2]).append(overflow).append('}').toString();
  }

  private void adjustPosition()
  {
    if(position >= data.length)
    {
      position = 0;
      overflow = true;
    }
  }

  private static char[] toMaskedChars(String s)
  {
    char aC[] = s.toCharArray();
    if(aC.length < 2)
      aC[0] = (char)(aC[0] ^ 0x3e);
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
        c = (char)(c ^ 0x74);
        break;

      case 1: // '\001'
        c = (char)(c ^ 0x3c);
        break;

      case 2: // '\002'
        c = (char)(c ^ 0x45);
        break;

      case 3: // '\003'
        c = (char)(c ^ 0x20);
        break;

      case 4: // '\004'
        c = (char)(c ^ 0x3e);
        break;
      }
      aC1[i] = c;
    }

    return (new String(aC1)).intern();
  }

  private final T data[];
  private int position;
  private boolean overflow;
  private static final String toStringParts[] = {
    unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))
  };

}
