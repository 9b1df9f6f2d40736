/*
 * Edits an ordered list of driver class names in a single-column table backed by
 * DBDriversTableModel, with add, edit, delete and move up/down buttons. All five actions share the
 * same JTable and work on its selected row through the model. A selection listener enables or
 * disables them so each is clickable only when it has a suitable row. The constructor order
 * matters: the model and table must exist before the actions that capture them, and the actions
 * must exist before initTable and compose wire them up.
 */
package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.client.gui.common.RowDownAction;
import com.elrorio.inet.mft.management.client.gui.common.RowUpAction;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DBDriversPanel extends ContextPanel {

    private final DBDriversTableModel tableModel;
    private final JTable table;
    private final Action upAction;
    private final Action downAction;
    private final Action addAction;
    private final Action editAction;
    private final Action deleteAction;

    public DBDriversPanel(EventContext context, String[] drivers) {
        super(context);
        this.tableModel = new DBDriversTableModel(this.context, drivers);
        this.table = new JTable(this.tableModel);
        upAction = new RowUpAction(this.context, this.table, true);
        downAction = new RowDownAction(this.context, this.table, true);
        addAction = new NewDBDriverAction(this.context, table);
        editAction = new EditDBDriverAction(this.context, table);
        deleteAction = new DeleteDBDriverAction(this.context, table);
        initTable();
        compose();
    }

    /**
     * Reads the model's current rows, so any reordering done with the up/down buttons shows in the
     * order of the returned array.
     */
    public String[] getDrivers() {
        return tableModel.get();
    }

    public String toString() {
        return new StringResource(this.context, "DBDriversPanel.ID").toString();
    }

    private void initTable() {
        // Single selection keeps every action working on exactly one row index, the one from
        // getSelectedRow.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                int selectedRow = table.getSelectedRow();
                // getSelectedRow returns -1 when nothing is selected, for example after the model
                // fires a full data change.
                boolean hasSelection = selectedRow != -1;
                // With 3 rows, row 0 enables only down, row 1 enables both and row 2 enables only
                // up. A single row enables neither.
                upAction.setEnabled(hasSelection && selectedRow > 0);
                downAction.setEnabled(hasSelection & (selectedRow < (table.getRowCount() - 1)));
                editAction.setEnabled(hasSelection);
                deleteAction.setEnabled(hasSelection);
            }
        });
    }

    private void compose() {
        // Row actions start disabled because no row is selected yet, and the listener fires only
        // on a selection change. The add action stays enabled throughout.
        upAction.setEnabled(false);
        downAction.setEnabled(false);
        editAction.setEnabled(false);
        deleteAction.setEnabled(false);
        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
        add(createButtonsPanel(), BorderLayout.SOUTH);
        setBorder(UITools.createRecommendedBorder());
    }

    private JPanel createButtonsPanel() {
        final JPanel mainButtonsPanel = UITools.createButtonsPanel(new JButton[] {
                new JButton(addAction), new JButton(editAction), new JButton(deleteAction) }, SwingConstants.LEFT);
        final JPanel tableButtonsPanel = UITools.createButtonsPanel(new JButton[] { new JButton(upAction),
                new JButton(downAction) }, SwingConstants.CENTER);
        // The move buttons sit centered in one group and add/edit/delete sit left-aligned in
        // another. The two groups are placed side by side, with the move group first.
        final JPanel buttonsPanel = UITools.createHorizontalPanel(new JComponent[] { tableButtonsPanel,
                mainButtonsPanel }, 17, false);
        // A 12-pixel top gap separates the buttons from the table's scroll pane.
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return buttonsPanel;
    }
}
