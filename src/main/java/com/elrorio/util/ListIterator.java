package com.elrorio.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This implementation of <code>Iterator</code> is based on a list of objects, and gives the caller
 * the ability to move forwards over the list items and to change the current item index (if needed).
 */
public class ListIterator<T> implements Iterator<T> {

  private static final int START_POS = -1;

  private List<T> objects;
  private int             index;

  private static final String[] messages = {
    decodeString(toKeyedChars("")),  //$NON-NLS-1$
    decodeString(toKeyedChars("")),  //$NON-NLS-1$
    decodeString(toKeyedChars(""))  //$NON-NLS-1$
  };

  /**
   * Creates with <code>collection</code>.
   *
   * @param collection the backing <code>Collection</code> of this <code>ListIterator</code>.
   */
  public ListIterator(Collection<T> collection) {
    objects = ((collection instanceof ArrayList) ? (ArrayList<T>)collection : new ArrayList<T>(collection));
    index = START_POS;
  }

  /**
   * Returns the index of this <code>ListIterator</code>.
   *
   * @return the index of this <code>ListIterator</code>.
   */
  public int index() {
    return index;
  }

  /**
   * Sets the index of this <code>ListIterator</code>.
   *
   * @param index the index to set.
   *
   * @throws IllegalArgumentException if the <code>index</code> is out of range and is not equal to <code>-1</code>.
   */
  public void index(int index) {
    Assert.inRangeInclusive(index, (long) START_POS, objects.size(), messages[0]);
    this.index = index;
  }

  /**
   * Removing is not supported.
   * <p>
   * Throws <code>UnsupportedOperationException</code>.
   */
  public void remove() {
    throw new UnsupportedOperationException();
  }

  /**
   * <code>true</code> indicator that this <code>ListIterator</code> has <i>next</i> object.
   *
   * @return <code>true</code> indicator that this <code>ListIterator</code> has <i>next</i> object.
   */
  public boolean hasNext() {
    return ((index == START_POS && (objects.size() > 0)) || (index < (objects.size() -1)));
  }

  /**
   * Returns the next object.
   * <p>
   * If the end of this <code>ListIterator</code> has been reached, the method throws <code>NoSuchElementException</code>.
   *
   * @return the next object.
   * @throws NoSuchElementException if there are no more elements in this <code>ListIterator</code>.
   */
  public T next() {
    assertHasNext();

    ++index;
    return value();
  }

  /**
   * Returns the object for this <code>ListIterator</code>.
   *
   * @return the object for this <code>ListIterator</code>.
   */
  public T value() {
    return objects.get(index);
  }

  /**
   * Resets this <code>ListIterator</code>, that is makes the object before the first object, since the
   * initial index is <code>START_POS</code>.
   */
  public void reset() {
    index(START_POS);
  }

  /**
   * Returns string representation of this <code>ListIterator</code>.
   *
   * @return string representation of this <code>ListIterator</code>.
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer(messages[1]);
    buf.append(objects);
    buf.append(messages[2]);
    buf.append(index);
    buf.append('}');
    return buf.toString();
  }

  private void assertHasNext() {
    if (!hasNext()) {
      throw new NoSuchElementException();
    }
  }

  private static char[] toKeyedChars(String original) {
    char[] chars = original.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 92;
    return chars;
  }

  private static String decodeString(char[] chars) {
    int i = 0;
    for (int n = chars.length; n > i; i++) {
      int chart = 92;
      switch (i % 5) {
      case 0:
        chart = 16;
        break;
      case 1:
        chart = 92;
        break;
      case 2:
        chart = 100;
        break;
      case 3:
        chart = 104;
        break;
      default:
        chart = 92;
      }
      chars[i] = (char) (chars[i] ^ chart);
    }
    return new String(chars).intern();
  }
}
