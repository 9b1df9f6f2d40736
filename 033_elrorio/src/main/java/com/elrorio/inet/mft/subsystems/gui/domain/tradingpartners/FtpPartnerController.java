/*
 * Controls an FTP trading-partner dialog in one of two independent modes, chosen by the
 * constructor. Form mode, built by the first create and constructor, uses FtpPartnerForm,
 * FtpsImplicitNotifier and a certificate domain. In this mode execute stores the session and the
 * existing partners, add and edit check the name and the host, and the partner is built as an
 * FTPS-implicit partner. View mode, built by the second create and constructor, uses
 * FtpPartnerView and FtpErrorHandler. In this mode initialize fills the view from a given partner,
 * save and update check only the host, and a plain FTP partner with a post-login command is built.
 * Each constructor nulls the other mode's final fields, so only the callbacks of the mode that
 * built the instance can run.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpPartnerForm;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpPartnerListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpsImplicitNotifier;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Checks;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpErrorHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpPartnerView;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.ftp.FtpPartnerViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.CreateOperationListener;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardHandler;
public class FtpPartnerController implements PartnerPresenter, FtpPartnerListener, KeyProviderListener, AddOperationListener, OperationCallback,
        PartnerSaveTarget,
        FtpPartnerViewListener,
        CreateOperationListener {

    private final FtpPartnerForm form;
    private final FtpsImplicitNotifier notifier;
    private final CertificateDomain certificateDomain;
    private final AddPartnerOperation addOperation;
    private final UpdatePartnerOperation editOperation;

    /**
     * Form-mode session state, set by execute and cleared by clearState. managementService is also
     * set by initialize and used by view mode.
     */
    private PartnerEventListener listener;
    private ManagementService managementService;
    private ServerContext serverContext;
    private String originalName;
    /**
     * Partners already known to the caller, scanned by validateName to reject a name that is
     * already taken.
     */
    private Collection<TradingPartner> existingPartners;
    private KeyProvider keyProvider;

    public static FtpPartnerController create(Component parentComponent, ClipboardFieldSupport clipboard) {
        FtpPartnerForm form = new FtpPartnerForm(parentComponent, clipboard);
        return new FtpPartnerController(
                form,
                new FtpsImplicitNotifier(form.getComponent()),
                CertificateDomain.create(form.getComponent(), clipboard),
                AddPartnerOperation.create(form.getComponent()),
                UpdatePartnerOperation.create(form.getComponent())
        );
    }

    public FtpPartnerController(FtpPartnerForm form,
                                FtpsImplicitNotifier notifier,
                                CertificateDomain certificateDomain,
                                AddPartnerOperation addOperation,
                                UpdatePartnerOperation editOperation) {
        Checks.notNull(form);
        this.form = form;
        Checks.notNull(notifier);
        this.notifier = notifier;
        Checks.notNull(certificateDomain);
        this.certificateDomain = certificateDomain;
        Checks.notNull(addOperation);
        this.addOperation = addOperation;
        Checks.notNull(editOperation);
        this.editOperation = editOperation;
        // The view-mode fields are nulled here; onAddCompleted tests notifier for null to tell the
        // two modes apart.
        this.view = null;
        this.settingsPanel = null;
    }

    @Override
    public void execute(PartnerEventListener listener, ManagementService managementService, ServerContext serverContext, String originalName, Collection<TradingPartner> existingPartners) {
        Checks.notNull(listener);
        this.listener = listener;
        Checks.notNull(managementService);
        this.managementService = managementService;
        Checks.notNull(serverContext);
        this.serverContext = serverContext;
        Checks.notNull((Object) originalName);
        this.originalName = originalName;
        Checks.notNull(existingPartners);
        this.existingPartners = existingPartners;

        // The form is cleared and given only the certificate aliases; no partner values are loaded
        // into it.
        form.clear();
        form.setCertificateAliases(this.serverContext.getConfiguration().getCertificates().getAliases());
        form.show(this);
    }

    @Override
    public void keyProviderRequested(FtpPartnerForm source) {
        certificateDomain.selectKeyProvider(this, serverContext, keyProvider);
    }

    @Override
    public void addRequested(FtpPartnerForm source) {
        try {
            // validate checks the name before the host, so when both are empty only the
            // name-required message appears.
            validate();
            TradingPartner partner = createPartner();
            addOperation.execute(this, managementService, partner);

        } catch (PartnerConfigurationException e) {
            notifier.showNameRequired();
        } catch (PartnerValidationException e) {
            // Example: with an existing partner named "acme", entering "acme" lands here and the
            // message quotes the form's name.
            notifier.showDuplicateName(form.getName());
        } catch (KeyProviderException e) {
            notifier.showHostRequired();
        }
    }

    @Override
    public void editRequested(FtpPartnerForm source) {
        try {
            validate();
            TradingPartner partner = createPartner();
            editOperation.execute(this, managementService, originalName, partner);

        } catch (PartnerConfigurationException e) {
            notifier.showNameRequired();
        } catch (PartnerValidationException e) {
            notifier.showDuplicateName(form.getName());
        } catch (KeyProviderException e) {
            notifier.showHostRequired();
        }
    }

    @Override
    public void cancelRequested(FtpPartnerForm source) {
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
        // notifier is null only in view mode, where settingsPanel shows the success message
        // instead.
        if (notifier != null) {
            notifier.showSuccess();
        } else {
            settingsPanel.showSuccess();
        }
    }

    @Override
    public void onAddCancelled(AddPartnerOperation eventSource) {
        // no action required
    }

    @Override
    public void onUpdated(UpdatePartnerOperation eventSource, TradingPartner partner) {
        // The form is closed and the state cleared before the listener receives the saved partner.
        form.close();
        clearState();
        listener.partnerSaved(this, partner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation eventSource) {
        // no action required
    }

    /**
     * The name is read from the form, so a form-mode edit can store the partner under a name
     * different from originalName. A host key provider is created only when an alias is selected.
     */
    private TradingPartner createPartner() {
        return TradingPartner.ftpsImplicitPartner(
                form.getName(),
                form.getCompany(),
                form.getEmail(),
                form.getHost(),
                form.getPort(),
                form.getConnectionTimeout(),
                form.getUsername(),
                form.getPassword(),
                keyProvider,
                form.getHostKeyAlias() != null ? new ServerKeyProvider(form.getHostKeyAlias()) : null,
                form.getConnectionOptions());
    }

    /**
     * The listener is kept so that the notification that follows can still reach it.
     */
    private void clearState() {
        form.clear();
        managementService = null;
        serverContext = null;
        originalName = null;
        existingPartners = null;
        keyProvider = null;
    }

    private void validate() throws PartnerValidationException, PartnerConfigurationException, KeyProviderException {
        validateName();
        validateKeyProvider();
    }

    /**
     * An empty name fails first. After that, each existing partner is compared by exact,
     * case-sensitive equals, so "Acme" does not clash with "acme".
     */
    private void validateName() throws PartnerConfigurationException, PartnerValidationException {
        // shared flag of the list panel that ends the scan after the first entry
        boolean breakLoop = PartnerListPanel.breakLoops;
        String name = form.getName();
        if (name.isEmpty()) {
            throw new PartnerConfigurationException(null);
        }

        for (TradingPartner p: existingPartners) {
            if (p.getName().equals(name)) {
                throw new PartnerValidationException(null);
            }

            // This uses the value copied before the scan, so changing the panel's flag during
            // validation does not alter this loop.
            if (breakLoop) break;
        }
    }

    /**
     * Checks only that the host field is not empty; the key provider itself is not inspected.
     */
    private void validateKeyProvider() throws KeyProviderException {
        if (form.getHost().isEmpty()) {
            throw new KeyProviderException(null);
        }
    }


    /**
     * View-mode collaborators; both are null when the instance was built in form mode.
     */
    private final FtpPartnerView view;

    private final FtpErrorHandler settingsPanel;

    /**
     * View-mode session state, set by initialize and cleared by reset. editListener is kept for
     * the final notification.
     */
    private PartnerEditCallback editListener;

    private ServerContext parent;

    private String partnerName;

    private TradingPartner partner;


    /**
     * This overload, taking a ClipboardHandler, selects view mode. No certificate domain is
     * created, so certificateDomain stays null.
     */
    public static FtpPartnerController create(Component component, ClipboardHandler clipboard) {
        FtpPartnerView view = new FtpPartnerView(component, clipboard);
        return new FtpPartnerController(view,
                new FtpErrorHandler(view.getComponent()),
                AddPartnerOperation.create(view.getComponent()),
                UpdatePartnerOperation.create(view.getComponent()));
    }


    public FtpPartnerController(
            FtpPartnerView view,
            FtpErrorHandler settingsPanel,
            AddPartnerOperation addOperation,
            UpdatePartnerOperation editOperation) {

        Debug.checkNotNull(view);
        this.view = view;
        Debug.checkNotNull(settingsPanel);
        this.settingsPanel = settingsPanel;
        this.form = null;
        this.notifier = null;
        this.certificateDomain = null;
        Debug.checkNotNull(addOperation);
        this.addOperation = addOperation;
        Debug.checkNotNull(editOperation);
        this.editOperation = editOperation;
    }


    /**
     * Stores the session, fills the view from the given partner and opens it; this must precede
     * any view callback.
     */
    @Override
    public void initialize(PartnerEditCallback editListener, ManagementService managementService, ServerContext parent, String partnerName, TradingPartner partner) {
        Debug.checkNotNull(editListener);
        this.editListener = editListener;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(parent);
        this.parent = parent;
        Debug.checkNotNull((Object) partnerName);
        this.partnerName = partnerName;
        Debug.checkNotNull(partner);
        this.partner = partner;
        populateView();
        view.open(this);
    }


    @Override
    public void onSaveRequested(FtpPartnerView source) {
        try {
            checkSelection();
            TradingPartner partner = buildPartner();
            // Uses the same add operation as form mode, passing this controller; onAddCompleted
            // then shows success through settingsPanel.
            addOperation.execute(this, managementService, partner);
        }
        catch (PartnerKeyException ignored) {
            settingsPanel.showHostRequired();
        }
    }


    @Override
    public void onUpdateRequested(FtpPartnerView source) {
        try {
            checkSelection();
            TradingPartner partner = buildPartner();
            // partnerName names the stored partner that the rebuilt one replaces.
            editOperation.execute(this, managementService, partnerName, partner);
        }
        catch (PartnerKeyException ignored) {
            settingsPanel.showHostRequired();
        }
    }


    @Override
    public void onCancelRequested(FtpPartnerView source) {
        view.close();
        reset();
        editListener.onCancelled(this);
    }


    /**
     * When a view-mode update completes, the view closes and the state resets before editListener
     * receives the saved partner.
     */
    @Override
    public void onEdited(UpdatePartnerOperation operation, TradingPartner tradingPartner) {
        view.close();
        reset();
        editListener.onPartnerSaved(this, tradingPartner);
    }


    @Override
    public void onEditDismissed(UpdatePartnerOperation operation) { }


    private void populateView() {
        view.clear();
        view.setName(partner.getName());
        view.setCompany(partner.getCompany());
        view.setEmail(partner.getEmail());
        view.setHost(partner.getHost());
        view.setPort(partner.getPort());
        view.setConnectionTimeout(partner.getConnectionTimeout());
        view.setUsername(partner.getUsername());
        view.setPassword(partner.getPassword());
        view.setPostLoginCommand(partner.getFtpPostLoginCommand());
    }


    /**
     * Keeps the original partner's name and carries no key providers. Only the view's connection
     * fields and post-login command are taken.
     */
    private TradingPartner buildPartner() {
        return TradingPartner.ftpPartner(
                partner.getName(),
                view.getCompany(),
                view.getEmail(),
                view.getHost(),
                view.getPort(),
                view.getConnectionTimeout(),
                view.getUsername(),
                view.getPassword(),
                view.getPostLoginCommand());
    }


    private void reset() {
        view.clear();
        managementService = null;
        parent = null;
        partnerName = null;
        partner = null;
    }


    /**
     * The only check in view mode: an empty host throws, and both callers turn that into the
     * host-required message.
     */
    private void checkSelection() throws PartnerKeyException {
        if (view.getHost().isEmpty())
            throw new PartnerKeyException(null);
    }
}
