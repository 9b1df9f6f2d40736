package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Resources;
import com.elrorio.util.Three;

import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

public class FunctionsTableModel extends AbstractTableModel {

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    private final List<Three<String, String, String>> rows;
    private final Resources resources;

    public FunctionsTableModel(List<Function> functions) {
        rows = getRows(functions);
        resources = new Resources(STRINGS[5]);
    }

    public int getColumnCount() {
        return 3;
    }

    public int getRowCount() {
        return rows.size();
    }

    @Override public String getColumnName(int columnIndex) {
        return resources.getString(STRINGS[0] + columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Three<String, String, String> row = rows.get(rowIndex);
        switch (columnIndex) {
            case 0: return row.getFirst();
            case 1: return row.getSecond();
            case 2: return row.getThird();
            default: throw new IndexOutOfBoundsException();
        }
    }

    private List<Three<String, String, String>> getRows(List<Function> functions) {
        int debugFlag = NewActionDialog.debugFlag;
        List<Three<String, String, String>> rows = CollectionTools.newLinkedList();
        for (Function function : functions) {
            String className = function.getClass()
                    .getSimpleName()
                    .replaceAll(STRINGS[4], STRINGS[2])
                    .replaceAll(STRINGS[3], STRINGS[1]);

            for (Map.Entry<String, String> template : function.getTemplates().entrySet()) {
                rows.add(Three.three(
                        className,
                        template.getKey(),
                        template.getValue()
                ));
                if (debugFlag != 0) {
                    break;
                }
            }
            if (debugFlag != 0) {
                break;
            }
        }
        return rows;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
