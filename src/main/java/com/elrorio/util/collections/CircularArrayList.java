package com.elrorio.util.collections;

import com.elrorio.util.event.AbstractEvent;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class CircularArrayList<T> extends AbstractList<T>
  implements RandomAccess
{

  public CircularArrayList(int size)
  {
    this.size = size + 1;
    buffer = new ArrayList<T>(Collections.<T>nCopies(this.size, null));
  }

  public int size()
  {
    return tail - head + (tail < head ? size : 0);
  }

  public T get(int index)
  {
    if(index >= 0 && index < size())
      return buffer.get(wrapIndex(head + index));
    else
      throw new IndexOutOfBoundsException();
  }

  public T set(int index, T element)
  {
    if(index >= 0 && index < size())
      return buffer.set(wrapIndex(head + index), element);
    else
      throw new IndexOutOfBoundsException();
  }

  public void add(int index, T element)
  {
    boolean flag = Algorithms.branchFlag;
    int size = size();
    if(size == this.size - 1)
      throw new IllegalStateException(fullMessage);
    if(index < 0 || index > size)
      throw new IndexOutOfBoundsException();
    tail = wrapIndex(tail + 1);
    if(index < size)
      shiftBlock(index, size);
    set(index, element);
    if(AbstractEvent.branchCounter != 0)
      Algorithms.branchFlag = !flag;
  }

  public T remove(int index)
  {
    int size = size();
    if(index < 0 || index >= size)
    {
      throw new IndexOutOfBoundsException();
    } else
    {
      T removed = get(index);
      if(index > 0)
        shiftBlock(0, index);
      head = wrapIndex(head + 1);
      return removed;
    }
  }

  public int capacity()
  {
    return size - 1;
  }

  private int wrapIndex(int index)
  {
    int m = index % size;
    if(m < 0)
      m += size;
    return m;
  }

  private void shiftBlock(int startIndex, int endIndex)
  {
    boolean flag = Algorithms.branchFlag;
    int i = endIndex;
    do
    {
        int i1 = --i;
        if(i >= startIndex)
          set(i1 + 1, get(i1));
        else
          return;
    } while(!flag);
  }

  private static char[] toMaskedChars(String s)
  {
    char aC[] = s.toCharArray();
    if(aC.length < 2)
      aC[0] = (char)(aC[0] ^ 0x2f);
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
        c = (char)(c ^ 0x48);
        break;

      case 1: // '\001'
        c = (char)(c ^ 0xb);
        break;

      case 2: // '\002'
        c = (char)(c ^ 0x31);
        break;

      case 3: // '\003'
        c = (char)(c ^ 0x3c);
        break;

      case 4: // '\004'
        c = (char)(c ^ 0x2f);
        break;
      }
      aC1[i] = c;
    }

    return (new String(aC1)).intern();
  }

  private final int size;
  private final List<T> buffer;
  private int head;
  private int tail;
  private static final String fullMessage = unmaskString(toMaskedChars(""));

}
