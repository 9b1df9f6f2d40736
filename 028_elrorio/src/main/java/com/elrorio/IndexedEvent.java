/*
 * An EventObject that carries a non-negative index next to its source; the constructor rejects
 * negative indexes through Preconditions, and toString puts the index ahead of the inherited
 * EventObject text.
 */
package com.elrorio;

import com.elrorio.util.Preconditions;

import java.util.EventObject;

public class IndexedEvent extends EventObject {

  private final int index;

  public IndexedEvent(Object source, int index) {

    super(source);

    Preconditions.checkGreaterOrEqual(index, 0L, MESSAGES[0]);

    this.index = index;

  }

  public int getIndex() {

    return index;

  }

  @Override
  public String toString() {

    return new StringBuilder()
      .append(MESSAGES[1])
      .append(index)
      .append(MESSAGES[2])
      .append(super.toString())
      .toString();

  }

  private static final String[] MESSAGES = {
    "",
    "",
    ""
  };

}
