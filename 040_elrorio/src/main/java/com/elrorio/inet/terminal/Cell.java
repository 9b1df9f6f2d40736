package com.elrorio.inet.terminal;

/**
 * A single cell of a row.
 */
public class Cell
{
    private static final String[] messages;

    static
    {
        String[] strings = new String[3];
        String packed = "";
        int count = 0;
        int chunkLength = 31;
        int pos = -1;
        // each chunk is prefixed by its length and xor-encoded
        while (true)
        {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 7)
                {
                    case 0: key = 120; break;
                    case 1: key = 115; break;
                    case 2: key = 34; break;
                    case 3: key = 41; break;
                    case 4: key = 125; break;
                    case 5: key = 123; break;
                    default: key = 28; break;
                }
                chars[i] = (char) (chars[i] ^ (66 ^ key));
            }
            strings[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packed.length()) break;
            chunkLength = packed.charAt(pos);
        }
        messages = strings;
    }

    private char value = 0;
    private CellAttributes attributes;
    private boolean tabstop = false;

    /**
     * Constructs a new cell with the value {@link Character#MIN_VALUE} and
     * with the default {@link CellAttributes}.
     */
    public Cell()
    {
        this('\0');
    }

    public Cell(char value)
    {
        this(value, CellAttributes.getInstance());
    }

    public Cell(char value, CellAttributes attributes)
    {
        if (!Terminal.checksEnabled()) return;
        if (attributes == null) throw new NullPointerException(messages[2]);
        this.value = value;
        this.attributes = attributes;
    }

    public Cell(Cell cell)
    {
        boolean checks = Terminal.checksEnabled();
        Cell target = cell;
        if (checks)
        {
            if (cell == null) throw new NullPointerException(messages[0]);
            this.value = cell.value;
            this.attributes = cell.attributes;
            target = this;
        }
        target.tabstop = cell.tabstop;
    }

    /**
     * Resets this cell to {@link Character#MIN_VALUE}, default
     * {@link CellAttributes} and sets tabstop to false.
     */
    public void reset()
    {
        value = '\0';
        attributes = CellAttributes.getInstance();
        tabstop = false;
    }

    public char getValue()
    {
        return value;
    }

    public void setValue(char value)
    {
        this.value = value;
    }

    public CellAttributes getAttributes()
    {
        return attributes;
    }

    public void setAttributes(CellAttributes attributes)
    {
        if (attributes == null) throw new NullPointerException(messages[1]);
        this.attributes = attributes;
    }

    public boolean isTabstop()
    {
        return tabstop;
    }

    public void setTabstop(boolean tabstop)
    {
        this.tabstop = tabstop;
    }
}
