package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.Function;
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

    private final Resources resources = new Resources(FunctionsPanel.encryptedStrings[2]);

    private final JPanel panel = new JPanel();
    private final JTable table;

    public FunctionsPanel(List<Function> functions) {
        table = new JTable(new FunctionsTableModel(functions));
        init();
    }

    public String getName() {
        return resources.getString(encryptedStrings[1]);
    }

    public JComponent asComponent() {
        return panel;
    }

    private void init() {
        initTable();
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(table), encryptedStrings[0]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initTable() {
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.getColumnModel().getColumn(2).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private static final String[] encryptedStrings = new String[] {
        /*   0 */ xorDecode(toXorChars("")),
        /*   1 */ xorDecode(toXorChars("")),
        /*   2 */ xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 118;
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 5) {
                case 0: chars[i] ^= 107; break;
                case 1: chars[i] ^= 46; break;
                case 2: chars[i] ^= 93; break;
                case 3: chars[i] ^= 42; break;
                default: chars[i] ^= 118;
            }
        }

        return new String(chars).intern();
    }
        
}
