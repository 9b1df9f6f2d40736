package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.Three;

import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class FunctionsTableModel extends AbstractTableModel
{

    private final List<Three<String, String, String>> rows;
    private final Resources resources;

    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    public FunctionsTableModel(List<Function> functions)
    {
        rows = getRows(functions);
        resources = new Resources(strings[0]);
    }

    public int getColumnCount()
    {
        return 3;
    }

    public int getRowCount()
    {
        return rows.size();
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        return resources.getString(strings[1] + columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Three<String, String, String> row = rows.get(rowIndex);
        switch (columnIndex) {
            case 0:
                return row.getFirst();
            case 1:
                return row.getSecond();
            case 2:
                return row.getThird();
            default:
                throw new IndexOutOfBoundsException();
        }
    }

    private List<Three<String, String, String>> getRows(List<Function> functions)
    {
        List<Three<String, String, String>> rows = CollectionTools.newLinkedList();
        for (Function function : functions) {
            String name = function.getClass().getSimpleName().replaceAll(strings[4], strings[3]).replaceAll(strings[2], strings[5]);
            for (Map.Entry<String, String> template : function.getTemplates().entrySet()) {
                rows.add(Three.three(name, template.getKey(), template.getValue()));
            }
        }
        return rows;
    }

    // First step of decoding the obfuscated string constants.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // Applies the repeating XOR key to the characters.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
