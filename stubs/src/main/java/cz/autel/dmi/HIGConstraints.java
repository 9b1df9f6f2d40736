/*
 * Stand-in for the cz.autel.dmi grid layout, which no package registry serves: a small working
 * replacement with only the members that the project's screens call.
 */
package cz.autel.dmi;

/**
 * Where a component stands in a {@link HIGLayout}: row and column (1-based), the rows and columns it
 * spans, and its alignment in the cell. The screens reuse one instance; the layout copies it on add.
 */
public class HIGConstraints implements Cloneable {

    /** Fill the whole cell. */
    static final String FILL = "lrtb";

    int row = 1;
    int column = 1;
    int width = 1;
    int height = 1;
    String alignment = FILL;

    /** Row and column, filling the cell. */
    public HIGConstraints rc(int row, int column) {
        return rcwh(row, column, 1, 1, FILL);
    }

    /**
     * Row and column with an alignment: letters l, r, t, b pin the component to the left, right, top
     * or bottom of the cell (both of a pair stretch it); without letters it keeps its preferred size,
     * centred.
     */
    public HIGConstraints rc(int row, int column, String alignment) {
        return rcwh(row, column, 1, 1, alignment);
    }

    /** Row and column, spanning width columns and height rows, filling the cells. */
    public HIGConstraints rcwh(int row, int column, int width, int height) {
        return rcwh(row, column, width, height, FILL);
    }

    public HIGConstraints rcwh(int row, int column, int width, int height, String alignment) {
        this.row = row;
        this.column = column;
        this.width = width;
        this.height = height;
        this.alignment = alignment == null ? "" : alignment;
        return this;
    }

    HIGConstraints copy() {
        try {
            return (HIGConstraints) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
