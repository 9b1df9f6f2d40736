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

public class FunctionsPanel
{

    private final Resources resources = new Resources(FunctionsPanel.strings[2]);
    private final JPanel panel = new JPanel();
    private final JTable table;

    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    public FunctionsPanel(List<Function> functions)
    {
        this.table = new JTable(new FunctionsTableModel(functions));
        init();
    }

    public String getName()
    {
        return resources.getString(strings[1]);
    }

    public JComponent asComponent()
    {
        return panel;
    }

    private void init()
    {
        initTable();
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(table), strings[0]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void initTable()
    {
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.getColumnModel().getColumn(2).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    // First step of decoding the obfuscated string constants.
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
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
                    key = 23;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 10;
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
