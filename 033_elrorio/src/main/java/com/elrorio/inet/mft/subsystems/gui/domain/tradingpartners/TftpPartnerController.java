/*
 * Controls an edit dialog for a TFTP trading partner. initialize stores the session, fills the
 * form from the current partner and shows it, and the form then calls back with add, edit or
 * cancel requests. Add and edit require a non-empty host, rebuild the partner from the form's
 * company, email, host, port and timeout under the stored name, and pass it to the matching
 * operation. A completed add only shows success, while a completed update or a cancel closes the
 * form, clears the session state and then notifies the listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.tftp.TftpErrorHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.tftp.TftpPartnerForm;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.tftp.TftpPartnerListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Checks;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class TftpPartnerController implements PartnerPresenterBase, TftpPartnerListener, AddOperationListener, OperationCallback {

    private final TftpPartnerForm form;
    private final TftpErrorHandler errorHandler;
    private final AddPartnerOperation addOperation;
    private final UpdatePartnerOperation editOperation;

    /**
     * Session state shared by every callback. It is set in initialize and nulled in clearState,
     * except for the listener.
     */
    private PartnerEditListener listener;
    private ManagementService managementService;
    private ServerContext serverContext;
    private String originalName;
    private TradingPartner currentPartner;

    /**
     * The form is built first because each helper receives the form's component.
     */
    public static TftpPartnerController create(Component parentComponent, ClipboardFieldSupport clipboard) {
        TftpPartnerForm form = new TftpPartnerForm(parentComponent, clipboard);
        return new TftpPartnerController(
                form,
                new TftpErrorHandler(form.getComponent()),
                AddPartnerOperation.create(form.getComponent()),
                UpdatePartnerOperation.create(form.getComponent())
        );
    }

    public TftpPartnerController(TftpPartnerForm form,
                                 TftpErrorHandler errorHandler,
                                 AddPartnerOperation addOperation,
                                 UpdatePartnerOperation editOperation) {
        Checks.notNull(form);
        this.form = form;
        Checks.notNull(errorHandler);
        this.errorHandler = errorHandler;
        Checks.notNull(addOperation);
        this.addOperation = addOperation;
        Checks.notNull(editOperation);
        this.editOperation = editOperation;
    }

    @Override
    public void initialize(PartnerEditListener listener, ManagementService managementService, ServerContext serverContext, String originalName, TradingPartner currentPartner) {
        Checks.notNull(listener);
        this.listener = listener;
        Checks.notNull(managementService);
        this.managementService = managementService;
        Checks.notNull(serverContext);
        this.serverContext = serverContext;
        Checks.notNull((Object) originalName);
        this.originalName = originalName;
        Checks.notNull(currentPartner);
        this.currentPartner = currentPartner;

        // populateForm clears the form first, so values from a previous session do not remain.
        populateForm();
        form.show(this);
    }

    @Override
    public void addRequested(TftpPartnerForm source) {
        try {
            // An empty host throws before anything is built, and the catch shows the host-required
            // message instead.
            validate();
            TradingPartner partner = createPartner();
            // The form stays open after an add; success is reported through onAddCompleted.
            addOperation.execute(this, managementService, partner);

        } catch (TftpCommandException e) {
            errorHandler.showHostRequired();
        }
    }

    @Override
    public void editRequested(TftpPartnerForm source) {
        try {
            validate();
            TradingPartner partner = createPartner();
            // originalName selects the stored partner that the rebuilt one replaces.
            editOperation.execute(this, managementService, originalName, partner);

        } catch (TftpCommandException e) {
            errorHandler.showHostRequired();
        }
    }

    @Override
    public void cancelRequested(TftpPartnerForm source) {
        // Clearing before notifying means the listener runs against a controller with no session.
        form.close();
        clearState();
        listener.presenterClosed(this);
    }

    @Override
    public void onAddCompleted(AddPartnerOperation eventSource, TradingPartner partner) {
        errorHandler.showSuccess();
    }

    @Override
    public void onAddCancelled(AddPartnerOperation eventSource) {
        // no action required
    }

    @Override
    public void onUpdated(UpdatePartnerOperation eventSource, TradingPartner partner) {
        // Only a completed update closes the form; a cancelled update keeps it open for
        // correction.
        form.close();
        clearState();
        listener.partnerSaved(this, partner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation eventSource) {
        // no action required
    }

    /**
     * Loads only the fields a TFTP partner has; there are no credential or key fields.
     */
    private void populateForm() {
        form.clear();
        form.setName(currentPartner.getName());
        form.setCompany(currentPartner.getCompany());
        form.setEmail(currentPartner.getEmail());
        form.setHost(currentPartner.getHost());
        form.setPort(currentPartner.getPort());
        form.setConnectionTimeout(currentPartner.getConnectionTimeout());
    }

    /**
     * The name comes from the stored partner, not the form, so an edit keeps the partner's
     * original name.
     */
    private TradingPartner createPartner() {
        return TradingPartner.tftpPartner(
                currentPartner.getName(),
                form.getCompany(),
                form.getEmail(),
                form.getHost(),
                form.getPort(),
                form.getConnectionTimeout()
        );
    }

    /**
     * The listener is left set so that the notification after clearing can still be delivered.
     */
    private void clearState() {
        form.clear();
        managementService = null;
        serverContext = null;
        originalName = null;
        currentPartner = null;
        currentPartner = null;
    }

    private void validate() throws TftpCommandException {
        validateRequired();
    }

    /**
     * Example: a host of "" throws, while any non-empty text, even a single space, passes.
     */
    private void validateRequired() throws TftpCommandException {
        if (form.getHost().isEmpty()) {
            throw new TftpCommandException(null);
        }
    }
}
