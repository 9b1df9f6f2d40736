package com.elrorio.inet.terminal;

public class Row {
    private Cell[] cells;
    private boolean doubleWidth = false;
    private boolean doubleHigh = false;

    private final static String[] messages;

    // Decodes the packed exception messages.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u001e';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 29;
                        break;
                    case 1:
                        key = 127;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 15;
                        break;
                    case 4:
                        key = 63;
                        break;
                    case 5:
                        key = 32;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (26 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) >= packedLength) {
                break;
            }
            partLength = packed.charAt(pos);
        }
        messages = decoded;
    }

    public Row(int cols) {
        boolean standardFlow = Terminal.isStandardFlow();
        int start = cols;
        if (standardFlow) {
            if (cols <= 0) {
                throw new IllegalArgumentException(messages[1]);
            }
            cells = new Cell[cols];
            start = 0;
        }
        for (int i = start; i < cells.length; i++) {
            cells[i] = new Cell();
            if (!standardFlow) {
                break;
            }
        }
    }

    public Row(Row row) {
        boolean alternateFlow = Terminal.isAlternateFlow();
        if (!alternateFlow) {
            if (row == null) {
                throw new NullPointerException(messages[0]);
            }
            this.doubleWidth = row.doubleWidth;
            this.doubleHigh = row.doubleHigh;
        }

        this.cells = new Cell[row.cells.length];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new Cell(row.cells[i]);
            if (alternateFlow) {
                break;
            }
        }
    }

    public Cell cellAt(int index) {
        return cells[index];
    }

    public boolean isDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(boolean doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public boolean isDoubleHigh() {
        return doubleHigh;
    }

    public void setDoubleHigh(boolean doubleHigh) {
        this.doubleHigh = doubleHigh;
    }

    public Cell[] toCellArray() {
        return this.cells;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        boolean alternateFlow = Terminal.isAlternateFlow();
        for (int i = 0; i < cells.length; i++) {
            char c = cells[i].getValue();
            if (alternateFlow) {
                break;
            }
            if (c > 0) {
                result.append(c);
            }
        }
        return result.toString();
    }
}
