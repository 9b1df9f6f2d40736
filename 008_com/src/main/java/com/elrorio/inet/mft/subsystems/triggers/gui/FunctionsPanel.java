package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class FunctionsPanel {

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    private final Resources resources = new Resources(STRINGS[0]);
    private final JPanel panel;
    private final JTable table;

    public FunctionsPanel(List<Function> functions) {
        panel = new JPanel();
        table = new JTable(new FunctionsTableModel(functions));
        init();
    }

    public String getName() {
        return resources.getString(STRINGS[2]);
    }

    public JComponent asComponent() {
        return panel;
    }

    private void init() {
        initTable();
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(table), STRINGS[1]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initTable() {
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.getColumnModel().getColumn(2).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
