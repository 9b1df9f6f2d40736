package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public final class IPAccessRulesPanel extends ContextPanel {

    private final IPAccessRuleTableModel rulesModel;
    private final JTable rulesTable;
    private final Action addAction;
    private final Action editAction;
    private final Action removeAction;
    private final Action importAction;
    private final Action exportAction;
    public static boolean toggleState;
    private static final String[] labels = new String[] { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };
    
    public IPAccessRulesPanel(EventContext eventContext, IPAccessRule[] rules) {
        super(eventContext);
        boolean oldState = toggleState;
        rulesModel = new IPAccessRuleTableModel(context, rules);
        rulesTable = new JTable(rulesModel);
        addAction = new MoveUpAction(context, rulesTable, true);
        editAction = new MoveDownAction(context, rulesTable, true);
        removeAction = new AddIpRuleAction(context, rulesTable);
        importAction = new ImportRulesAction(context, rulesTable);
        exportAction = new DeleteRuleAction(context, rulesTable);
        initTable();
        layoutComponents();
        if (AbstractEvent.stateFlag) {
            toggleState = !oldState;
        }
    }

    public IPAccessRule[] getRules() {
        return rulesModel.getRules();
    }

    @Override
    public String toString() {
        return labels[2];
    }

    private void initTable() {
        rulesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rulesTable.setIntercellSpacing(new Dimension(0, 0));
        rulesTable.getTableHeader().setReorderingAllowed(false);
        rulesTable.getColumnModel().getColumn(0).setMinWidth(10);
        rulesTable.getColumnModel().getColumn(0).setPreferredWidth(10);
        rulesTable.getColumnModel().getColumn(2).setMinWidth(10);
        rulesTable.getColumnModel().getColumn(2).setPreferredWidth(10);
        rulesTable.getSelectionModel().addListSelectionListener(new RuleSelectionListener(this));
    }

    private void layoutComponents() {
        addAction.setEnabled(false);
        editAction.setEnabled(false);
        importAction.setEnabled(false);
        exportAction.setEnabled(false);
        setLayout(new BorderLayout(0, 12));
        add(new JScrollPane(rulesTable), labels[1]);
        add(createButtonPanel(), labels[0]);
        setBorder(UITools.createRecommendedBorder());
    }

    private JPanel createButtonPanel() {
        JPanel bottomPanel = UITools.createButtonsPanel(
          new JButton[] { new JButton(removeAction), new JButton(importAction), new JButton(exportAction) }, SwingConstants.LEFT);
        JPanel topPanel = UITools.createButtonsPanel(new JButton[] { new JButton(addAction), new JButton(editAction) }, SwingConstants.CENTER);
        return UITools.createHorizontalPanel(new JComponent[] { topPanel, bottomPanel }, 17, false);
    }

    static JTable getTable(IPAccessRulesPanel panel) {
        return panel.rulesTable;
    }

    static Action getAddAction(IPAccessRulesPanel panel) {
        return panel.addAction;
    }

    static Action getEditAction(IPAccessRulesPanel panel) {
        return panel.editAction;
    }

    static Action getImportAction(IPAccessRulesPanel panel) {
        return panel.importAction;
    }

    static Action getExportAction(IPAccessRulesPanel panel) {
        return panel.exportAction;
    }

    // Prepares an encoded string for decoding; single-char strings get an extra XOR.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 80;
        }
        return chars;
    }

    // XORs each char with a repeating five-value key.
    private static String decode(char[] xorChars) {
        char[] chars = xorChars;
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= new int[] { 46, 39, 69, 56, 80 }[i % 5];
        }
        return new String(chars).intern();
    }
}
