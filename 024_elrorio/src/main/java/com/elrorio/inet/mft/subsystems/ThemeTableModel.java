/*
 * Presents the theme list held by a ModeFlags object as a three-column Swing table: name, owner,
 * and a value looked up by theme name in themeUsage. Row count and cells read the shared list on
 * every call, and nothing here fires change events. Column headers come from the ModeFlags
 * resources under a fixed key with the column index appended.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.WebTheme;

import javax.swing.table.AbstractTableModel;

class ThemeTableModel extends AbstractTableModel {

    final ModeFlags modeFlags;

    private ThemeTableModel(ModeFlags modeFlags) {
        super();
        this.modeFlags = modeFlags;
    }

    @Override
    public int getRowCount() {
        return modeFlags.themes.size();
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

    @Override
    public Object getValueAt(int y, int x) {
        // The cast expects themes to hold WebTheme objects; a row past the list's end throws from
        // get.
        WebTheme webTheme = (WebTheme) modeFlags.themes.get(y);
        switch (x) {
            case 0:
                return webTheme.getName();
            case 1:
                return webTheme.getOwner();
            case 2:
                return modeFlags.themeUsage.lookup(webTheme.getName());
            default:
                // Columns beyond 2 throw, matching getColumnCount of 3.
                throw new IndexOutOfBoundsException();
        }
    }

    @Override
    public String getColumnName(int modelIndex) {
        // Column 2, for example, uses the key lookupKey + "2".
        return modeFlags.resources.getString(lookupKey + modelIndex);
    }

    private static final String lookupKey = decodeString(decodeChars(""));

    ThemeTableModel(ModeFlags themeTab, ServerSelectionListener serverSelectionListener) {
        this(themeTab);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 115;
        return chars;
    }

    // XOR-decodes an embedded string constant.
    private static String decodeString(char[] chars) {
        // In-place XOR with masks cycling by index modulo 5. Index 4 uses 115 and index 5 uses 15
        // again. The result is interned.
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; index++) {
            char[] target = buffer;
            int position = index;
            char c = target[position];
            int mask; switch (index % 5) {
                case 0: mask = 15; break;
                case 1: mask = 65; break;
                case 2: mask = 13; break;
                case 3: mask = 57; break;
                default: mask = 115;
            }
            target[position] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }
}
