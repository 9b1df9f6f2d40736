package com.elrorio.inet.terminal;

/**
 * Row.java
 * Title:        Row
 * Description:  Class represents a single row in the Terminal screen.
 */
public class Row {
	// states: NON-STATICS --------------------------------------------------------
	private final Cell[] cells;
	private boolean doubleWidth = false;
	private boolean doubleHigh = false;

	// public: NON-STATICS ------------------------------------------------------
	/**
	 * Constructor that creates the row with the specified
	 * length length.
	 * @param colNum columns number.
	 */
	public Row(int colNum) {
		// A row needs at least one column; its width is fixed from then on.
		if (colNum <= 0) {
			throw new IllegalArgumentException("Row.constructor(): wrong dimension");
		}
		cells = new Cell[colNum];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Cell();
		}
	}

	/**
	 * Copy ctor.
	 * @param row the original object.
	 */
	public Row(Row row) {
		if (row == null) {
			throw new NullPointerException("Row.constructor(): null passed");
		}
		doubleWidth = row.doubleWidth;
		doubleHigh = row.doubleHigh;
		// Builds a new Cell from each source cell, so the new row does not share the array with
		// the original.
		cells = new Cell[row.cells.length];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Cell(row.cells[i]);
		}
	}

	/**
	 * Returns the cell at the specified index.
	 * @param index the index of the cell to return.
	 * @return the cell at the specified index.
	 */
	public Cell cellAt(int index) {
		// An index outside 0 to colNum-1 throws ArrayIndexOutOfBoundsException.
		return cells[index];
	}

	/**
	 * Returns <code>true</code> if this row is currently double wide,
	 * <code>false</code> otherwise.
	 * @return <code>true</code> if this row is currently double wide,
	 * <code>false</code> otherwise.
	 */
	public boolean isDoubleWidth() {
		return doubleWidth;
	}

	/**
	 * Sets the double wide state flag.
	 * @param doubleWidth the double wide state flag.
	 */
	public void setDoubleWidth(boolean doubleWidth) {
		this.doubleWidth = doubleWidth;
	}

	/**
	 * Returns <code>true</code> if this row is currently double high,
	 * <code>false</code> otherwise.
	 * @return <code>true</code> if this row is currently double high,
	 * <code>false</code> otherwise.
	 */
	public boolean isDoubleHigh() {
		return doubleHigh;
	}

	/**
	 * Sets the double high state flag.
	 * @param doubleHigh the double high state flag.
	 */
	public void setDoubleHigh(boolean doubleHigh) {
		this.doubleHigh = doubleHigh;
	}

	/**
	 * Returns an array containing all of the elements in this row.
	 * @return an array containing all of the elements in this row.
	 */
	public Cell[] toCellArray() {
		// Returns the backing array, not a copy, so writes through it change this row.
		return cells;
	}

	/**
	 * Returns the string representation of this object.
	 * @return the string representation of this object.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < cells.length; i++) {
			char ch = cells[i].getValue();
			// Cells whose value is 0 are skipped, so the string can be shorter than the row, with
			// later chars shifted left.
			if (ch > 0) {
				result.append(ch);
			}
		}
		return result.toString();
	}
}
