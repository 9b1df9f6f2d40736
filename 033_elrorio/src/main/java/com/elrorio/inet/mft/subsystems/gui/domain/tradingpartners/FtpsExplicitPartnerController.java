/*
 * Edits one existing FTPS explicit trading partner through a dialog. initialize stores the
 * per-edit state, copies the partner into the view and opens the view with this controller as its
 * listener, and the view then drives onViewReady, save, update and cancel. Save and update both
 * validate the form, rebuild a TradingPartner from the form plus the current key provider, and
 * pass it to the add or update operation, whose results return through the listener methods below.
 * A finished add only shows a notice, while a finished update or a cancel closes the dialog,
 * clears state and tells the PartnerEditCallback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpsExplicitNotifier;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpsExplicitPartnerListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpsExplicitPartnerView;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Debug;

import java.awt.Component;

public class FtpsExplicitPartnerController implements PartnerSaveTarget, FtpsExplicitPartnerListener, KeyProviderListener, AddOperationListener, OperationCallback {

    private final FtpsExplicitPartnerView view;
    private final FtpsExplicitNotifier notifier;
    /**
     * Asked in onViewReady to select a key provider, with this controller passed in as the
     * KeyProviderListener whose onKeyProviderChanged stores the choice.
     */
    private final CertificateDomain keyProviderLoader;
    private final AddPartnerOperation saveOperation;
    private final UpdatePartnerOperation updateOperation;

    /**
     * clearState does not null this field, so cancel and onUpdated can still notify it after
     * clearing; the fields below are per-edit and clearState nulls them.
     */
    private PartnerEditCallback callback;
    private ManagementService managementService;
    private ServerContext context;
    private String originalName;
    private TradingPartner partner;
    /**
     * Set from the partner in initialize, replaced by onKeyProviderChanged, and read by
     * buildPartner at save or update time.
     */
    private KeyProvider keyProvider;

    /**
     * The view is built first because the notifier, the certificate domain and both operations are
     * created against its dialog component.
     */
    public static FtpsExplicitPartnerController create(Component parent, com.elrorio.util.gui.clipboard.ClipboardSupport clipboard) {
        FtpsExplicitPartnerView view = new FtpsExplicitPartnerView(parent, clipboard);
        return new FtpsExplicitPartnerController(
                view,
                new FtpsExplicitNotifier(view.getDialogComponent()),
                CertificateDomain.create(view.getDialogComponent(), clipboard),
                AddPartnerOperation.create(view.getDialogComponent()),
                UpdatePartnerOperation.create(view.getDialogComponent())
        );
    }

    public FtpsExplicitPartnerController(FtpsExplicitPartnerView view, FtpsExplicitNotifier notifier, CertificateDomain keyProviderLoader, AddPartnerOperation saveOperation, UpdatePartnerOperation updateOperation) {
        Debug.checkNotNull(view);
        this.view = view;
        Debug.checkNotNull(notifier);
        this.notifier = notifier;
        Debug.checkNotNull(keyProviderLoader);
        this.keyProviderLoader = keyProviderLoader;
        Debug.checkNotNull(saveOperation);
        this.saveOperation = saveOperation;
        Debug.checkNotNull(updateOperation);
        this.updateOperation = updateOperation;
    }

    /**
     * Fields are stored before populateView and open because both read them, and keyProvider is
     * taken from the partner so onViewReady has a starting value to pass on.
     */
    public void initialize(PartnerEditCallback callback, ManagementService managementService, ServerContext context, String originalName, TradingPartner partner) {
        Debug.checkNotNull(callback);
        this.callback = callback;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(context);
        this.context = context;
        Debug.checkNotNull((Object) originalName);
        this.originalName = originalName;
        Debug.checkNotNull(partner);
        this.partner = partner;
        this.keyProvider = this.partner.getKeyProvider();
        this.populateView();
        this.view.open(this);
    }

    @Override
    public void onViewReady(FtpsExplicitPartnerView view) {
        this.keyProviderLoader.selectKeyProvider(this, this.context, this.keyProvider);
    }

    @Override
    public void save(FtpsExplicitPartnerView view) {
        try {
            // Validation runs before building, so a failed check skips the add operation and only
            // shows the required-field message while the dialog stays open.
            this.validate();
            TradingPartner partner = this.buildPartner();
            this.saveOperation.execute(this, this.managementService, partner);
        } catch (ExplicitUsernameException e) {
            this.notifier.showRequiredFieldMissing();
        }

    }

    @Override
    public void update(FtpsExplicitPartnerView view) {
        try {
            this.validate();
            TradingPartner partner = this.buildPartner();
            this.updateOperation.execute(this, this.managementService, this.originalName, partner);
        } catch (ExplicitUsernameException e) {
            this.notifier.showRequiredFieldMissing();
        }

    }

    @Override
    public void cancel(FtpsExplicitPartnerView view) {
        // Close and clear come before the callback, so the owner is notified only after the view
        // is closed and the per-edit fields are null.
        this.view.close();
        this.clearState();
        this.callback.onCancelled(this);
    }

    @Override
    public void onKeyProviderChanged(CertificateDomain source, KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    @Override
    public void onDomainChanged(CertificateDomain source) {
    }

    @Override
    public void onAddCompleted(AddPartnerOperation operation, TradingPartner partner) {
        // A finished add leaves the dialog open and the per-edit state untouched, unlike
        // onUpdated.
        this.notifier.showSaved();
    }

    @Override
    public void onAddCancelled(AddPartnerOperation operation) {
    }

    @Override
    public void onUpdated(UpdatePartnerOperation operation, TradingPartner partner) {
        // Same order as cancel, but the owner receives the partner that the update operation
        // reported.
        this.view.close();
        this.clearState();
        this.callback.onSaved(this, partner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation operation) {
    }

    /**
     * Clearing first keeps values from an earlier edit from lingering; the alias list comes from
     * the server's host certificates.
     */
    private void populateView() {
        this.view.clear();
        this.view.setCertificateAliases(this.context.getServerSettings().getHostCertificates().getAliases());
        this.view.setPartnerName(this.partner.getName());
        this.view.setCompany(this.partner.getCompany());
        this.view.setEmail(this.partner.getEmail());
        this.view.setHost(this.partner.getHost());
        this.view.setPort(this.partner.getPort());
        this.view.setConnectionTimeout(this.partner.getConnectionTimeout());
        this.view.setUsername(this.partner.getUsername());
        this.view.setPassword(this.partner.getPassword());
        // Only a ServerKeyProvider has an alias to show; any other host key provider, or none,
        // sets the alias to null.
        this.view.setHostKeyAlias(this.partner.getHostKeyProvider() instanceof ServerKeyProvider ? ((ServerKeyProvider)this.partner.getHostKeyProvider()).getKeyAlias() : null);
        this.view.setPostLoginCommand(this.partner.getFtpPostLoginCommand());
    }

    private TradingPartner buildPartner() {
        // The name comes from the stored partner, not the form, so editing never renames it; a
        // null alias yields no host key provider, and any other alias is wrapped in a new
        // ServerKeyProvider.
        return TradingPartner.ftpsExplicitPartner(this.partner.getName(), this.view.getCompany(), this.view.getEmail(), this.view.getHost(), this.view.getPort(), this.view.getConnectionTimeout(), this.view.getUsername(), this.view.getPassword(), this.keyProvider, this.view.getHostKeyAlias() != null ? new ServerKeyProvider(this.view.getHostKeyAlias()) : null, this.view.getPostLoginCommand());
    }

    private void clearState() {
        this.view.clear();
        this.managementService = null;
        this.context = null;
        this.originalName = null;
        this.partner = null;
        this.keyProvider = null;
    }

    private void validate() throws ExplicitUsernameException {
        this.requireUsername();
    }

    private void requireUsername() throws ExplicitUsernameException {
        // The only check: an empty host text makes save and update show the required-field
        // message.
        if (this.view.getHost().isEmpty()) {
            throw new ExplicitUsernameException(null);
        }

    }
}
