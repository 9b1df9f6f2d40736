/*
 * Shows a domain's accounts in a sortable, single-selection table with add, edit, delete, reload
 * and kick buttons, and keeps the table in step with the server. The panel registers itself on the
 * event context for account requests and database-update events; both handlers ignore other
 * domains. Requests are answered from the table model, while an update reloads accounts and quotas
 * through a get task. The constructor loads data at once by handling an update event for its own
 * domain, and destroy must be called to unbind both handlers. Edit, delete and kick start disabled
 * and follow the table selection.
 */
package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.events.DatabaseServiceUpdatedEvent;
import com.elrorio.inet.mft.management.client.gui.requests.GetDomainAccountsRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.TableSorter;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Accounts panel.
 */
final class AccountsPanel extends ContextPanel implements
    GetDomainAccountsRequest.Handler, DatabaseServiceUpdatedEvent.Handler
{

    private final Action addAction;
    private final Action editAction;
    private final Action deleteAction;
    private final Action reloadAction;
    private final JTable table;
    private final Action kickAction;
    private final String domainName;
    private final AccountsTableModel tableModel;


    /**
     * Creates panel within specified context.
     *
     * @param context eventContext.
     * @param domainName domain name.
     * @param templatesModel templates model.
     */
    public AccountsPanel(EventContext context, String domainName, TemplatesTableModel templatesModel) {
        super(context);
        this.domainName = domainName;
        // The table starts on the raw model and is rewrapped in a TableSorter by initTable;
        // actions such as DeleteAccountAction depend on that when they cast the table's model to
        // convert view rows.
        tableModel = new AccountsTableModel(this.context);
        table = new JTable(tableModel);

        addAction = new NewAccountAction(this.context, domainName, tableModel, templatesModel);
        editAction = new EditAccountAction(this.context, domainName, table, tableModel);
        editAction.setEnabled(false);
        deleteAction = new DeleteAccountAction(this.context, domainName, table, tableModel);
        deleteAction.setEnabled(false);
        reloadAction = new ReloadAccountsAction(this.context, domainName, tableModel);
        kickAction = new KickUserAction(this.context, domainName, table, tableModel);
        kickAction.setEnabled(false);

        initTable();
        compose();

        // Binding happens after the table and actions exist, so neither handler can run against
        // unset fields.
        this.context.bind(com.elrorio.inet.mft.management.client.gui.requests.GetDomainAccountsRequest.class, this);
        this.context.bind(com.elrorio.inet.mft.management.client.gui.events.DatabaseServiceUpdatedEvent.class, this);

        // Loads the accounts at once through the same path as a server update; the event carries
        // this panel's domain, so reload runs, and a load failure becomes an error event instead
        // of aborting construction.
        handle(new DatabaseServiceUpdatedEvent(this.context, this.domainName));
    }

    /**
     * Answers the request about domain accounts.
     *
     * @param request request.
     */
    public void handle(GetDomainAccountsRequest request) {
        // check domain
        if (!request.getDomainName().equals(domainName)) {
            return;
        }

        // Answers with every account in model order, which is not the sorted view order.
        request.setAccounts(tableModel.get());
    }

    public void handle(DatabaseServiceUpdatedEvent event) {
        // Updates for other domains are ignored, so several panels can share one context.
        if (!event.getDomainName().equals(domainName)) return;
        reload();
    }

    private void reload() {
        try {
            GetAccountsTask task = new GetAccountsTask(context, domainName).perform();
            // Accounts are set before the quota map; the model's set(int, Account) reads the
            // quotas, so they must be present before any row is replaced.
            tableModel.set(task.getAccounts());
            tableModel.setQuotas(task.getQuotas());
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    public Action getAddAction() {
        return addAction;
    }

    public Action getReloadAction() {
        return reloadAction;
    }

    /**
     * Answers the text.
     *
     * @return text.
     */
    public String getText() {
        return toString();
    }

    /**
     * Answers the string representation of panel.
     *
     * @return string.
     */
    public String toString() {
        // A fixed string, not a string resource, so getText always returns "Users".
        return "Users";
    }

    /**
     * Undoes both bindings made in the constructor; without this, the context keeps routing
     * requests and events to the discarded panel.
     */
    public void destroy() {
        context.unbind(GetDomainAccountsRequest.class, this);
        context.unbind(DatabaseServiceUpdatedEvent.class, this);
    }

    private void initTable() {
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        // From here on, table.getModel() returns the TableSorter rather than tableModel.
        table.setModel(new TableSorter(tableModel, table.getTableHeader()));
        // Column 2 is the owner column of AccountsTableModel; its minimum and preferred widths are
        // both set to 10.
        table.getColumnModel().getColumn(2).setMinWidth(10);
        table.getColumnModel().getColumn(2).setPreferredWidth(10);

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // A row of -1 means nothing is selected; the three row actions are always enabled
                // or disabled together.
                boolean enable = table.getSelectedRow() != -1;
                editAction.setEnabled(enable);
                deleteAction.setEnabled(enable);
                kickAction.setEnabled(enable);
            }
        });
    }

    private void compose() {
        setLayout(new BorderLayout());
        add(createTablePanel(), BorderLayout.CENTER);
        add(createButtonsPanel(), BorderLayout.SOUTH);
    }

    private JComponent createTablePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        JScrollPane scrollPane = new JScrollPane(table);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 0, 12));
        return panel;
    }

    private JPanel createButtonsPanel() {
        JButton addButton = new JButton(addAction);
        JButton editButton = new JButton(editAction);
        JButton deleteButton = new JButton(deleteAction);
        // Add, edit and delete form one button group; reload and kick form another, which is
        // placed first in the horizontal panel below.
        JPanel actionPanel = UITools.createButtonsPanel(
            new JButton[]{addButton, editButton, deleteButton}, 2
        );

        JButton reloadButton = new JButton(reloadAction);
        JButton kickButton = new JButton(kickAction);
        JPanel managePanel = UITools.createButtonsPanel(
            new JButton[]{reloadButton, kickButton}, 0
        );

        JPanel buttonsPanel = UITools.createHorizontalPanel(
            new JComponent[] {managePanel, actionPanel}, 17, false
        );
        buttonsPanel.setBorder(UITools.createRecommendedBorder());
        return buttonsPanel;
    }
}
