/*
 * Drives an edit dialog for an AFTP trading partner. The create factory builds the form and its
 * helpers. initialize stores the session inputs, fills the form and shows it, and the form then
 * calls back with key-provider, add, edit or cancel requests. Add and edit both require a host,
 * build a new TradingPartner from the form plus the stored key provider, and hand it to the
 * matching operation, which reports back through onAddCompleted or onUpdated. The session fields
 * set in initialize are shared by all later callbacks, so initialize must run before any form
 * event; a cancel or a finished update clears them and then notifies the listener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.aftp.AftpErrorHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.aftp.AftpPartnerForm;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.aftp.AftpPartnerListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Checks;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class AftpPartnerController implements PartnerPresenterBase, AftpPartnerListener, KeyProviderListener, AddOperationListener, OperationCallback {

    private final AftpPartnerForm form;
    private final AftpErrorHandler errorHandler;
    private final CertificateDomain certificateDomain;
    private final AddPartnerOperation addOperation;
    private final UpdatePartnerOperation editOperation;

    /**
     * Session state set by initialize and nulled by clearState. The listener is kept, so the
     * notification that follows clearing can still reach it.
     */
    private PartnerEditListener listener;
    private ManagementService managementService;
    private ServerContext serverContext;
    private String originalName;
    private TradingPartner currentPartner;
    /**
     * Starts as the partner's own key provider and is replaced whenever onKeyProviderChanged
     * delivers a new one; createPartner uses whatever is held at that moment.
     */
    private KeyProvider keyProvider;

    /**
     * The form is built first because each helper receives the form's component.
     */
    public static AftpPartnerController create(Component parentComponent, ClipboardFieldSupport clipboard) {
        AftpPartnerForm form = new AftpPartnerForm(parentComponent, clipboard);
        return new AftpPartnerController(
                form,
                new AftpErrorHandler(form.getComponent()),
                CertificateDomain.create(form.getComponent(), clipboard),
                AddPartnerOperation.create(form.getComponent()),
                UpdatePartnerOperation.create(form.getComponent())
        );
    }

    public AftpPartnerController(AftpPartnerForm form,
                                 AftpErrorHandler errorHandler,
                                 CertificateDomain certificateDomain,
                                 AddPartnerOperation addOperation,
                                 UpdatePartnerOperation editOperation) {
        Checks.notNull(form);
        this.form = form;
        Checks.notNull(errorHandler);
        this.errorHandler = errorHandler;
        Checks.notNull(certificateDomain);
        this.certificateDomain = certificateDomain;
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
        
        // Copied out of currentPartner so that a later onKeyProviderChanged can replace the choice
        // without touching the partner being edited.
        keyProvider = currentPartner.getKeyProvider();

        // populateForm clears the form before loading values, so nothing from a previous session
        // remains when show displays it.
        populateForm();
        form.show(this);
    }

    @Override
    public void keyProviderRequested(AftpPartnerForm source) {
        // This controller is passed in as the KeyProviderListener, along with the currently held
        // key provider as the starting selection.
        certificateDomain.selectKeyProvider(this, serverContext, keyProvider);
    }

    @Override
    public void addRequested(AftpPartnerForm source) {
        try {
            // An empty host throws here, so nothing is built or sent to the management service and
            // the catch shows the host-required message instead.
            validate();
            TradingPartner partner = createPartner();
            // The form stays open after an add; onAddCompleted only shows a success message.
            addOperation.execute(this, managementService, partner);

        } catch (SftpCommandException e) {
            errorHandler.showHostRequired();
        }
    }

    @Override
    public void editRequested(AftpPartnerForm source) {
        try {
            validate();
            TradingPartner partner = createPartner();
            // originalName identifies the stored partner that the rebuilt one replaces.
            editOperation.execute(this, managementService, originalName, partner);

        } catch (SftpCommandException e) {
            errorHandler.showHostRequired();
        }
    }

    @Override
    public void cancelRequested(AftpPartnerForm source) {
        // The form is closed and the state cleared before the listener is told, so the listener
        // runs against a controller with no session.
        form.close();
        clearState();
        listener.presenterClosed(this);
    }

    @Override
    public void onKeyProviderChanged(CertificateDomain eventSource, KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    @Override
    public void onDomainChanged(CertificateDomain eventSource) {
        // no action required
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
        // Only a completed update closes the dialog; a cancelled update leaves the form open with
        // the entered values.
        form.close();
        clearState();
        listener.partnerSaved(this, partner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation eventSource) {
        // no action required
    }

    private void populateForm() {
        form.clear();
        form.setCertificateAliases(serverContext.getConfiguration().getCertificates().getAliases());
        form.setName(currentPartner.getName());
        form.setCompany(currentPartner.getCompany());
        form.setEmail(currentPartner.getEmail());
        form.setHost(currentPartner.getHost());
        form.setPort(currentPartner.getPort());
        form.setConnectionTimeout(currentPartner.getConnectionTimeout());
        form.setUsername(currentPartner.getUsername());
        form.setPassword(currentPartner.getPassword());
        // Only a ServerKeyProvider yields an alias; any other host key provider, or none, leaves
        // the alias field null.
        form.setHostKeyAlias(currentPartner.getHostKeyProvider() instanceof ServerKeyProvider ? ((ServerKeyProvider) currentPartner.getHostKeyProvider()).getKeyAlias() : null);
    }

    /**
     * The name comes from the stored partner rather than the form, so an edit cannot rename the
     * partner. A selected alias such as "hostA" becomes new ServerKeyProvider("hostA"), and no
     * selection gives a null host key provider.
     */
    private TradingPartner createPartner() {
        return TradingPartner.aftpPartner(
                currentPartner.getName(),
                form.getCompany(),
                form.getEmail(),
                form.getHost(),
                form.getPort(),
                form.getConnectionTimeout(),
                form.getUsername(),
                form.getPassword(),
                keyProvider,
                form.getHostKeyAlias() != null ? new ServerKeyProvider(form.getHostKeyAlias()) : null
        );
    }

    /**
     * Resets everything initialize set except the listener, leaving the controller ready for
     * another initialize call.
     */
    private void clearState() {
        form.clear();
        managementService = null;
        serverContext = null;
        originalName = null;
        currentPartner = null;
        currentPartner = null;
        keyProvider = null;
    }

    private void validate() throws SftpCommandException {
        validateRequired();
    }

    /**
     * Example: a host of "" throws, while any non-empty text, even a single space, passes.
     */
    private void validateRequired() throws SftpCommandException {
        if (form.getHost().isEmpty()) {
            throw new SftpCommandException(null);
        }
    }
}
