/*
 * Runs the dialog that edits an IMAP trading partner. initialize stores the collaborators and the
 * partner, copies the partner's values into the form, and only then registers itself as the form's
 * listener. Each save from the form checks that a host was entered, builds a new partner from the
 * form fields, the original name and the current key provider, and passes it to the add or update
 * operation. Those operations answer through onAddCompleted or onUpdated, and the certificate
 * dialog answers through onKeyProviderChanged. Closing or a finished update hides the form, drops
 * the session state and tells the dialog callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import static com.elrorio.util.Checks.notNull;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.imap.ImapErrorReporter;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.imap.ImapPartnerForm;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.imap.ImapPartnerListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class ImapTradingPartnerPresenter implements PartnerPresenterBase, ImapPartnerListener, KeyProviderListener, AddOperationListener, OperationCallback {

    private final ImapPartnerForm form;
    private final ImapErrorReporter errorReporter;
    private final CertificateDomain keyProviderPresenter;
    private final AddPartnerOperation addOperation;
    private final UpdatePartnerOperation editOperation;
    /**
     * Set by initialize and kept by clearState, so close and onUpdated can still notify it after
     * the other session fields are nulled.
     */
    private PartnerListener2 dialogCallback;
    /**
     * initialize fills these session fields and clearState nulls them again; the form handlers
     * read them, so initialize must have run first.
     */
    private ManagementService managementService;
    private ServerContext serverContext;
    private String partnerName;
    private TradingPartner partner;
    /**
     * Starts as the partner's own key provider and is replaced whenever the certificate dialog
     * reports a new one; buildImapPartner passes it through unchanged.
     */
    private KeyProvider keyProvider;

    /**
     * The form is built first because the error reporter, the certificate dialog and both
     * operations are all parented on its component.
     */
    public static ImapTradingPartnerPresenter create(Component parent, ClipboardFieldSupport clipboard) {
        ImapPartnerForm form = new ImapPartnerForm(parent, clipboard);
        return new ImapTradingPartnerPresenter(
            form,
            new ImapErrorReporter(form.getComponent()),
            CertificateDomain.create(form.getComponent(), clipboard),
            AddPartnerOperation.create(form.getComponent()),
            UpdatePartnerOperation.create(form.getComponent())
        );
    }

    /**
     * Each collaborator is checked with notNull before it is stored; the session fields stay null
     * until initialize runs.
     */
    public ImapTradingPartnerPresenter(
        ImapPartnerForm form,
        ImapErrorReporter errorReporter,
        CertificateDomain keyProviderPresenter,
        AddPartnerOperation addOperation,
        UpdatePartnerOperation editOperation
    ) {
        notNull(form);
        this.form = form;
        notNull(errorReporter);
        this.errorReporter = errorReporter;
        notNull(keyProviderPresenter);
        this.keyProviderPresenter = keyProviderPresenter;
        notNull(addOperation);
        this.addOperation = addOperation;
        notNull(editOperation);
        this.editOperation = editOperation;
    }

    /**
     * existingName is the name the update operation is told to replace. The listener is attached
     * last, after populateFields, so a form action always finds every session field already set.
     */
    public void initialize(PartnerListener2 callback, ManagementService management, ServerContext context, String existingName, TradingPartner partner) {
        notNull(callback);
        this.dialogCallback = callback;
        notNull(management);
        this.managementService = management;
        notNull(context);
        this.serverContext = context;
        notNull((Object) existingName);
        this.partnerName = existingName;
        notNull(partner);
        this.partner = partner;
        this.keyProvider = this.partner.getKeyProvider();
        populateFields();
        form.setListener(this);
    }

    @Override
    public void showKeyProviderDialog(ImapPartnerForm form) {
        // Passes the current key provider to the certificate dialog; the choice comes back through
        // onKeyProviderChanged.
        keyProviderPresenter.selectKeyProvider(this, serverContext, keyProvider);
    }

    @Override
    public void saveNewPartner(ImapPartnerForm form) {
        // A PartnerSaveException stops the save before anything is built or sent and is shown as a
        // missing host, so an empty host field never reaches addOperation.
        try {
            validateConnection();
            TradingPartner partner = buildImapPartner();
            addOperation.execute(this, managementService, partner);
        } catch (PartnerSaveException e) {
            errorReporter.showHostRequired();
        }
    }

    @Override
    public void saveEditedPartner(ImapPartnerForm form) {
        try {
            validateConnection();
            TradingPartner partner = buildImapPartner();
            // partnerName, the name given to initialize, tells the operation which stored partner
            // the new values replace.
            editOperation.execute(this, managementService, partnerName, partner);
        } catch (PartnerSaveException e) {
            errorReporter.showHostRequired();
        }
    }

    @Override
    public void close(ImapPartnerForm form) {
        // The form passed in is not used; this presenter's own form is hidden before clearState
        // empties it, and the callback is told last.
        this.form.hide();
        clearState();
        dialogCallback.onClosed(this);
    }

    @Override
    public void onKeyProviderChanged(CertificateDomain presenter, KeyProvider keyProvider) {
        // Only stored here; it takes effect at the next save through buildImapPartner.
        this.keyProvider = keyProvider;
    }

    @Override
    public void onDomainChanged(CertificateDomain presenter) {
    }

    @Override
    public void onAddCompleted(AddPartnerOperation operation, TradingPartner partner) {
        // Form and state are kept, so further partners can be added.
        errorReporter.showSuccessMessage();
    }

    /**
     * Nothing is hidden or cleared on cancel, so the form stays open with its values and the
     * session state.
     */
    @Override
    public void onAddCancelled(AddPartnerOperation operation) {
    }

    @Override
    public void onUpdated(UpdatePartnerOperation operation, TradingPartner partner) {
        // Unlike a completed add, a completed update ends the session; partner is the parameter,
        // so clearState does not change what onCompleted receives.
        form.hide();
        clearState();
        dialogCallback.onCompleted(this, partner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation operation) {
    }

    private void populateFields() {
        form.clear();

        // The option lists are filled before the values that pick from them, the connection type
        // and the host key alias.
        form.setConnectionTypes(TradingPartner.EMAIL_CONNECTION_TYPES);
        form.setHostKeyAliases(serverContext.getConfiguration().getCertificates().getAliases());

        form.setPartnerName(partner.getName());
        form.setCompany(partner.getCompany());
        form.setEmail(partner.getEmail());

        form.setHost(partner.getHost());
        form.setPort(partner.getPort());
        form.setConnectionTimeout(partner.getConnectionTimeout());
        form.setConnectionType(partner.getConnectionType());
        form.setUsername(partner.getUsername());
        form.setPassword(partner.getPassword());

        // Only a ServerKeyProvider carries an alias; any other host key provider, or none, leaves
        // the alias null.
        form.setHostKeyAlias(partner.getHostKeyProvider() instanceof ServerKeyProvider ? ((ServerKeyProvider) partner.getHostKeyProvider()).getKeyAlias() : null);
    }

    /**
     * The name is taken from the partner given to initialize, not from the form. A null alias
     * gives a null host key provider, and any other alias is wrapped in a new ServerKeyProvider,
     * the reverse of populateFields.
     */
    private TradingPartner buildImapPartner() {
        return TradingPartner.imapPartner(
            partner.getName(),
            form.getCompany(),
            form.getEmail(),
            form.getHost(),
            form.getPort(),
            form.getConnectionTimeout(),
            form.getConnectionType(),
            form.getUsername(),
            form.getPassword(),
            keyProvider,
            form.getHostKeyAlias() != null ? new ServerKeyProvider(form.getHostKeyAlias()) : null
        );
    }

    /**
     * dialogCallback and the final collaborators are kept, so initialize can start a new session
     * on the same presenter.
     */
    private void clearState() {
        form.clear();
        managementService = null;
        serverContext = null;
        partnerName = null;
        partner = null;
        partner = null;
        keyProvider = null;
    }

    /**
     * Only the host check runs here; it is the one check behind the missing-host message in both
     * save handlers.
     */
    private void validateConnection() throws PartnerSaveException {
        validateUsername();

    }

    private void validateUsername() throws PartnerSaveException {
        // isEmpty does not trim, so a host made only of spaces, such as " ", passes.
        if(form.getHost().isEmpty()) {
            throw new PartnerSaveException(null);
        }
    }

}
