/*
 * Shows the IP access rules in a single-selection table with buttons to add, edit, delete and move
 * rules, and hands the edited list back through getAccessRules. The constructor builds the table,
 * its model and all five actions, and each action gets the same table so it can work on the
 * selected row. A selection listener turns the row-dependent actions on only when they can apply.
 * getAccessRules reads the rules from the model, not from the array passed in.
 */
package com.elrorio.inet.mft.management.client.gui.settings.access;

import com.elrorio.inet.mft.management.client.gui.common.RowDownAction;
import com.elrorio.inet.mft.management.client.gui.common.RowUpAction;
import com.elrorio.inet.mft.security.IPAccessRule;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class AccessRulesPanel extends ContextPanel {
    
    /**
     * Holds the rule list that the actions change through the table and that getAccessRules reads
     * back.
     */
    private final AccessRulesTableModel tableModel;
    private final JTable table;
    
    private final Action upAction;
    private final Action downAction;
    private final Action addAction;
    private final Action editAction;
    private final Action deleteAction;
    
    public AccessRulesPanel(EventContext context, IPAccessRule[] rules) {
        super(context);
        tableModel = new AccessRulesTableModel(this.context, rules);
        table = new JTable(tableModel);
        // The actions need the table, so they are created after it and before initTable, whose
        // listener refers to them.
        upAction = new RowUpAction(this.context, table, true);
        downAction = new RowDownAction(this.context, table, true);
        addAction = new NewAccessRuleAction(this.context, table);
        editAction = new EditAccessRuleAction(this.context, table);
        deleteAction = new DeleteAccessRuleAction(this.context, table);
        initTable();
        compose();
    }
    
    public IPAccessRule[] getAccessRules() {
        return tableModel.get();
    }

    @Override
    public String toString() {
        return "IP Access";
    }

    private void initTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        // Columns 0 (mask) and 2 (status) may shrink to 10 pixels and start that narrow.
        table.getColumnModel().getColumn(0).setMinWidth(10);
        table.getColumnModel().getColumn(0).setPreferredWidth(10);
        table.getColumnModel().getColumn(2).setMinWidth(10);
        table.getColumnModel().getColumn(2).setPreferredWidth(10);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Example with 3 rows: row 0 disables up and enables down, row 2 does the reverse,
                // and row 1 enables both. With no selection (-1) all four row actions are
                // disabled, while add stays enabled.
                int row = table.getSelectedRow();
                boolean rowSelected = row != -1;
                upAction.setEnabled(rowSelected && row > 0);
                downAction.setEnabled(rowSelected & row < table.getRowCount() - 1);
                editAction.setEnabled(rowSelected);
                deleteAction.setEnabled(rowSelected);
            }
        });
    }
    
    private void compose() {
        // Nothing is selected when the panel is built, so the row actions start disabled until the
        // listener sees a selection.
        upAction.setEnabled(false);
        downAction.setEnabled(false);
        editAction.setEnabled(false);
        deleteAction.setEnabled(false);
        setLayout(new BorderLayout(0, 12));
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(createTableButtonsPanel(), BorderLayout.SOUTH);
        setBorder(UITools.createRecommendedBorder());
    }
    
    private JPanel createTableButtonsPanel() {
        JPanel editPanel = UITools.createButtonsPanel(
                new JButton[] {new JButton(addAction), new JButton(editAction), 
                    new JButton(deleteAction)}, 2);
        JPanel movePanel = UITools.createButtonsPanel(
                new JButton[] {new JButton(upAction), new JButton(downAction)}, 
                0);
        return UITools.createHorizontalPanel(
                new JComponent[] {movePanel, editPanel}, 17, false);
    }

}
