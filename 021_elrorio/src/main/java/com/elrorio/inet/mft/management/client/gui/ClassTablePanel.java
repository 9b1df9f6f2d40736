package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClassRegistry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.TooltipTableCellRenderer;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Displays a table with classes available on frontend.
 */
final class ClassTablePanel extends ContextPanel {
    private final ClassTableModel classModel;
    @SuppressWarnings({"FieldCanBeLocal"})
    private final JTable classTable;
    private static final String[] labels={decodeString(decodeChars("")),decodeString(decodeChars(""))};
    public ClassTablePanel(EventContext context) {
        super(context);
        Class[] classes = new ClassRegistry(this.context).getCatalog().getClasses();
        classModel = new ClassTableModel(context, classes);
        classTable = new JTable(classModel);
        configureTable();
        layoutComponents();
    }

    @Override
    public String toString() {
        return labels[0];
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(classTable), labels[1]);
        setBorder(UITools.createRecommendedBorder());
    }

    private void configureTable() {
        classTable.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        classTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        classTable.setDefaultRenderer(Class.class, new ClassCellRenderer());
        classTable.getTableHeader().setReorderingAllowed(false);
    }

    static private char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 75;
        return chars;
    }

    static private String decodeString(char[] encoded) {
        char[] buffer;
        for (int i = 0, size = (buffer = encoded).length; i < size; i++) {
            switch (i % 5) {
            case 0:
                buffer[i] ^= '\\';
                break;
            case 1:
                buffer[i] ^= '\021';
                break;
            case 2:
                buffer[i] ^= '-';
                break;
            case 3:
                buffer[i] ^= 'o';
                break;
            default:
                buffer[i] ^= 'K';
                break;
            }
        }
        return new String(buffer).intern();
    }
}
