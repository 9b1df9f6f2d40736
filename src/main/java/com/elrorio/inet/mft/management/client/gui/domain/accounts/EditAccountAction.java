/*
 * Edits the account selected in an accounts table. It maps the selected view row to its model row,
 * gathers the domain's administrators, groups, keystore aliases and resources, and shows a wizard
 * in a dialog. Each time the user confirms, the edited account is saved through a task and, only
 * on success, written back into the table model. A failed save reports an error and shows the same
 * dialog again, until a save works or the user cancels. Failures while gathering data are reported
 * the same way and end the action.
 */
package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.common.SaveAccountTask;
import com.elrorio.inet.mft.management.client.gui.common.ServerKeystore;
import com.elrorio.inet.mft.management.client.gui.requests.GetDomainResourcesRequest;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TableSorter;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTable;

final class EditAccountAction extends ContextAction {
    private static final String ID = "action.edit";
    private static final String MNEMONIC = "action.edit_mnemonic";
    private static final String DIALOG_TITLE = "title.edit_account";
    private final JTable table;
    private final AccountsTableModel model;
    private final String domainName;

    public EditAccountAction(EventContext context, String domainName, JTable table, AccountsTableModel model) {
        super(context, ID, MNEMONIC);
        Assert.notNull(table);
        this.table = table;
        Assert.notNull(model);
        this.model = model;
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public void actionPerformed(ActionEvent event) {
        int row = table.getSelectedRow();
        // With no row selected there is nothing to edit.
        if (row == -1) return;

        // The table shows a sorted view, so the view row must be turned back into a model index;
        // when sorted, view row 0 may be model row 5.
        int index = ((TableSorter)table.getModel()).modelIndex(row);
        try {
            Account account = model.get(index);
            AccountTransferQuota quota = model.getQuota(index);
            String[] administrators = DomainData.getAccountAdministrators(domainName, context);
            Group[] groups = DomainData.getGroups(domainName, context);
            ServerKeystore keystore = ServerKeystore.load(context);
            ResourceDescriptor[] resources = new GetDomainResourcesRequest(context, domainName).fire().getResources();

            EditAccountWizardPanel panel =
                    new EditAccountWizardPanel(context, domainName, account, administrators, groups, getPublicKeys(keystore),
                                               resources, quota);

            StandardDialog dialog = new StandardDialog(null, new StringResource(context, DIALOG_TITLE).toString(), panel, context);

            // canceled() shows the dialog and reports how it was closed; the body runs once per
            // confirmation, and the loop ends on cancel.
            for (boolean canceled = canceled(dialog); !canceled; canceled = canceled(dialog)) {
                Account updatedAccount = panel.getAccount();

                try {
                    new SaveAccountTask(context, domainName, updatedAccount).perform();
                    // The model is only updated after the save succeeds, so the table never shows
                    // an unsaved edit.
                    model.set(index, updatedAccount);
                    return;
                } catch (Throwable t) {
                    // The error is reported and the loop shows the dialog again with the same
                    // panel.
                    new ErrorEvent(context, t, true).fire();
                }
            }
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    /**
     * Shows the dialog, disposes it once it returns, and only then reads the cancel flag.
     */
    private boolean canceled(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    /**
     * Joins certificate aliases followed by public-key aliases into one array; certificates {a, b}
     * and keys {c} give {a, b, c}, and duplicates are kept.
     */
    private String[] getPublicKeys(ServerKeystore keystores) {
        List certificates = new ArrayList(Arrays.asList(keystores.getCertificates().getAliases()));
        certificates.addAll(Arrays.asList(keystores.getPublicKeys().getAliases()));
        return (String[])certificates.toArray(new String[certificates.size()]);
    }
}
