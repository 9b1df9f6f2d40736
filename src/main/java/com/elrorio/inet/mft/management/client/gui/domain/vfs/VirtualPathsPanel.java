package com.elrorio.inet.mft.management.client.gui.domain.vfs;

import com.elrorio.inet.mft.management.client.gui.common.RowDownAction;
import com.elrorio.inet.mft.management.client.gui.common.RowUpAction;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.resources.ResourceDescriptor;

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

/**
 * <p><code>VirtualPathsPanel</code> class has been designed to ensure convenient
 * UI representation for <code>VirtualFileDescriptor</code> sequences.</p>
 *
 * @see com.elrorio.inet.vfs.VirtualFileDescriptor
 */
public final class VirtualPathsPanel extends ContextPanel {

    /**
     * <p>Preferred size for VirtualPathsPanel.</p>
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(450, 100);

    /**
     * <p>Table model instance.</p>
     */
    private final VirtualPathsTableModel model = new VirtualPathsTableModel(context);

    /**
     * <p>Paths table itself.</p>
     */
    private final JTable table = new JTable(model);

    /**
     * <p>Up action instance.</p>
     */
    private final Action upAction = new RowUpAction(context, table, true);

    /**
     * <p>Down action instance.</p>
     */
    private final Action downAction;

    /**
     * <p>Add action instance.</p>
     */
    private final Action addAction;

    /**
     * <p>Edit action instance.</p>
     */
    private final Action editAction;

    /**
     * <p>Delete action instance.</p>
     */
    private final Action deleteAction;

    /**
     * <p>Construct class instance.</p>
     *
     * @param context event context
     * @param descriptors resource descriptors
     * @param deleteRoot root directory remove permission
     */
    public VirtualPathsPanel(final EventContext context, final ResourceDescriptor[] descriptors, final boolean deleteRoot) {
        // Field initializers run after this super call, so the model and upAction read the
        // inherited context only once ContextPanel's constructor has finished.
        super(new BorderLayout(0, 12), context);

        // Row-bound actions start disabled because no row is selected yet. The selection listener
        // turns them on. The add action is never disabled here.
        upAction.setEnabled(false);
        downAction = new RowDownAction(this.context, table, true);
        downAction.setEnabled(false);
        addAction = new NewVirtualPathAction(this.context, table, descriptors);
        editAction = new EditVirtualPathAction(this.context, table, descriptors);
        editAction.setEnabled(false);
        deleteAction = new DeleteVirtualPathAction(this.context, table, deleteRoot);
        deleteAction.setEnabled(false);

        initTable();
        compose();
    }

    /**
     * <p>Return virtual paths list from this panel.</p>
     *
     * @return virtual paths array
     */
    public VirtualFileDescriptor[] getPaths() {
        return model.get();
    }

    /**
     * <p>Set virtual paths list into this panel.</p>
     *
     * @param descriptors descriptors array
     */
    public void setPaths(final VirtualFileDescriptor[] descriptors) {
        model.set(descriptors);
    }

    /**
     * <p>Initialize paths table itself.</p>
     */
    private void initTable() {
        // Single selection lets getSelectedRow name the one row that up, down, edit and delete act
        // on.
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        // Column 2 is the permissions column, as ordered in the model's column list.
        table.getColumnModel().getColumn(2).setMinWidth(15);
        table.getColumnModel().getColumn(2).setPreferredWidth(15);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                // getSelectedRow gives -1 when nothing is selected, which disables every row
                // action.
                final int row = table.getSelectedRow();
                final boolean focused = row != -1;
                // Up needs a row above and down needs a row below. With 3 rows and row 2 selected,
                // 2 < 2 is false, so down is disabled.
                upAction.setEnabled(focused && row > 0);
                downAction.setEnabled(focused & row < (table.getRowCount() - 1));
                editAction.setEnabled(focused);
                deleteAction.setEnabled(focused);
            }
        });
    }

    /**
     * <p>Compose UI representation.</p>
     */
    private void compose() {
        final JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(PREFERRED_SIZE);
        add(scrollPane, BorderLayout.CENTER);
        add(composeButtonsPanel(), BorderLayout.SOUTH);
    }

    /**
     * <p>Compose buttons panel.</p>
     *
     * @return panel instance
     */
    private JPanel composeButtonsPanel() {
        final JPanel panel1 = UITools.createButtonsPanel(new JButton[]{
            new JButton(addAction), new JButton(editAction), new JButton(deleteAction)}, 2);

        final JPanel panel2 = UITools.createButtonsPanel(new JButton[]{
            new JButton(upAction), new JButton(downAction)}, 0);

        // The up/down group is placed before the add/edit/delete group.
        return UITools.createHorizontalPanel(new JComponent[]{
            panel2, panel1}, 17, false);
    }
}
