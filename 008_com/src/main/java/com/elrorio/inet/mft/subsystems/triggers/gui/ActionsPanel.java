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

    private final Resources resources = new Resources(STRINGS[0]);
    private final JPanel panel = new JPanel();
    private final JTable table;
    private static final String[] STRINGS = {
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))
        };

    public ActionsPanel(List<Action> actions) {
        table = new JTable(new ActionsTableModel(actions));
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
        initPanel();
    }

    private void initTable() {
        table.getColumnModel().getColumn(1).setCellRenderer(new TooltipTableCellRenderer());
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
    }

    private void initPanel() {
        panel.setLayout(new BorderLayout());
        panel.add(new JScrollPane(table), STRINGS[1]);
        panel.setBorder(UITools.createRecommendedBorder());
    }
    // First step of the string table decoding: XORs a single-character entry.
    private static char[] toCharArray(String in) {
      char[] retval = in.toCharArray();
      if (retval.length < 2) retval[0] ^= 'L';
      return retval;
    }
    // Second step of the string table decoding: XORs each character with a rotating key.
    private static String decodeString(final char[] in) {
      char[] retval = in;
      for (int i1 = 0, sz=retval.length; i1 < sz; i1++) {
        retval[i1] ^= (char)(i1%5==0?0x0d:i1%5==1?0x29:i1%5==2?0x28:i1%5==3?0x29:0x4c);
      }
      return new String(retval).intern();
    }
}
