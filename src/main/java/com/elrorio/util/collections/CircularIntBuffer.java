package com.elrorio.util.collections;

import com.elrorio.util.ArrayTools;

public class CircularIntBuffer
{

  public CircularIntBuffer(int size)
  {
    data = new int[size];
  }

  public void put(int value)
  {
    data[position++] = value;
    adjustPosition();
  }

  public IntIterator iterator()
  {
    return new Iterator(data, position, overflow);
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
    return (new StringBuilder(32)).append(toStringParts[0]).append(ArrayTools.toString(data)).append(toStringParts[2]).append(position).append(toStringParts[1]).append(overflow).append('}').toString();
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
      aC[0] = (char)(aC[0] ^ 0x4b);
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
        c = (char)(c ^ 0x49);
        break;

      case 1: // '\001'
        c = (char)(c ^ 0x41);
        break;

      case 2: // '\002'
        c = (char)(c ^ 0x4b);
        break;

      case 3: // '\003'
        c = (char)(c ^ 8);
        break;

      case 4: // '\004'
        c = (char)(c ^ 0x4b);
        break;
      }
      aC1[i] = c;
    }

    return (new String(aC1)).intern();
  }

  private final int data[];
  private int position;
  private boolean overflow;
  private static final String toStringParts[] = {
    unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))
  };

  public static class Iterator extends IntArrayIterator
  {

    public boolean hasNext()
    {
      return read < length;
    }

    public int next()
    {
      int value = super.next();
      read++;
      adjustPosition();
      return value;
    }

    public void reset()
    {
      super.reset();
      read = 0;
    }

    public String toString()
    {
      return (new StringBuilder(32)).append(toStringParts[1]).append(overflow).append(toStringParts[2]).append(read).append(toStringParts[0]).append(super.toString()).toString();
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
        aC[0] = (char)(aC[0] ^ 0x38);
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
          c = (char)(c ^ 0x5f);
          break;

        case 1: // '\001'
          c = (char)(c ^ 0x3f);
          break;

        case 2: // '\002'
          c = (char)(c ^ 0x43);
          break;

        case 3: // '\003'
          c = (char)(c ^ 0x6a);
          break;

        case 4: // '\004'
          c = (char)(c ^ 0x38);
          break;
        }
        aC1[i] = c;
      }

      return (new String(aC1)).intern();
    }

    private final boolean overflow;
    private int read;
    private static final String toStringParts[] = {
      unmaskString(toMaskedChars("")), unmaskString(toMaskedChars("")), unmaskString(toMaskedChars(""))
    };

    public Iterator(int values[], int position, boolean overflow)
    {
      super(values, overflow ? position : 0, overflow ? values.length : position);
      this.overflow = overflow;
    }
  }

}
