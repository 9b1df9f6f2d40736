/*
 * Holds an immutable pair of a non-negative column index and a sort direction. Two tokens are
 * equal when both fields match, and hashCode mixes the same two fields.
 */
package com.elrorio.inet.mft.transport.web.tokens;

import com.elrorio.util.Assert;

public class SortOrderToken implements Token {

  private int column;
  private boolean ascending;


  public SortOrderToken(int column, boolean ascending) {
    Assert.greaterOrEqual(column, 0L, "bad column");
    this.column = column;
    this.ascending = ascending;
  }


  public boolean isAscending() {
    return ascending;
  }


  public int getColumn() {
    return column;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    SortOrderToken that = (SortOrderToken) o;

    return (ascending == that.ascending) && (column == that.column);
  }

  public int hashCode() {
    int result;
    result = column;
    // Combines both fields, e.g. column 2 ascending gives 29*2+1 = 59.
    result = 29 * result + (ascending ? 1 : 0);
    return result;
  }

  public String toString() {
    return "column: " + getColumn() + ", sort ascending: " + isAscending();
  }
}
