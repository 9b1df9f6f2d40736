package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.inet.mft.workflow.Action;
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

public class ActionsPanel {

    private final Resources resources;
    private final JPanel panel;
    private final JTable table;
    private static final String[] strings = new String[]{
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    public ActionsPanel(List<Action> actions) {
        resources = new Resources(strings[2]);
        panel = new JPanel();
        table = new JTable(new ActionsTableModel(actions));
        init();
    }

    public String getName() {
        return resources.getString(strings[0]);
    }

    public JComponent asComponent() {
        return panel;
    }

    private void init() {
        initTable();
        initPanel();
    }

    private void initTable() {
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private void initPanel() {
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(table), strings[1]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    // Decodes the obfuscated string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 41; break;
                case 1: key = 115; break;
                case 2: key = 68; break;
                case 3: key = 112; break;
                default: key = 82; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
