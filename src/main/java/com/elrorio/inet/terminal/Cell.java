package com.elrorio.inet.terminal;

/**
 * Represents screen cell. Each cell has it's own value and represent single
 * character inside screen.
 */

public class Cell {
    private char value = 0;
    private CellAttributes attributes;
    private boolean tabstop = false;
    private static String[] strings = new String[]{decode(""), decode("")};

    public Cell(char value, CellAttributes attributes) {
        super();

        if (!Screen.validate) {
            if (attributes == null) {
                throw new NullPointerException(strings[1]);
            }

            this.value = value;
            this.attributes = attributes;
        }
    }

    public Cell(char value) {
        this(value, CellAttributes.getInstance());
    }

    public Cell() {
        this((char) 0);
    }

    public Cell(Cell cell) {
        Cell target = cell;
        if (!Screen.validate) {
            if (cell == null) {
                throw new NullPointerException(strings[1]);
            }

            value = cell.value;
            attributes = cell.attributes;
            target = this;
        }

        target.tabstop = cell.tabstop;
    }

    /**
     * Resets cell state. Modifies settings to the default values.
     */

    public void reset() {
        // Just clear all of the cell data.
        value = 0;
        attributes = CellAttributes.getInstance();
        tabstop = false;
    }

    /**
     * Returns value of current cell.
     *
     * @return value of this cell
     */

    public char getValue() {
        return value;
    }

    /**
     * Sets value for this cell.
     *
     * @param aValue value for this cell
     */

    public void setValue(char aValue) {
        value = aValue;
    }

    /**
     * Returns attributes for this cell.
     *
     * @return attributes for this cell
     */

    public CellAttributes getAttributes() {
        return attributes;
    }

    /**
     * Sets attributes for this cell.
     *
     * @param anAttributes attributes for this cell
     */

    public void setAttributes(CellAttributes anAttributes) {
        if (anAttributes == null) {
            throw new NullPointerException(strings[0]);
        }
        attributes = anAttributes;
    }

    /**
     * Indicates that cell contains tabstop at the right margin of the cell.
     * By default all cells are not contains tabstops.
     *
     * @return true when this cell contains tabstop at right margin.
     */

    public boolean isTabstop() {
        return tabstop;
    }

    /**
     * Used to specify if this cell should be tabstop or not. If cell should
     * be tabstop then it should mark only right margin of this cell.
     *
     * @param tabstop true to mark this cell as tabstop
     */

    public void setTabstop(boolean tabstop) {
        this.tabstop = tabstop;
    }

    // Restores an encoded string.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
