/*
 * Collects a REST trading partner through a dialog and checks it against the partners that already
 * exist. execute stores the per-edit state and the existing partner collection, loads certificate
 * aliases, clears the view and opens it with this controller as listener. Save and update validate
 * name, host and folder in that order, build a TradingPartner entirely from the form plus the
 * current key provider, and hand it to the add or update operation. Each validation failure maps
 * to its own notifier message; a finished update or a cancel closes the dialog, clears state and
 * informs the PartnerActionListener, while a finished add only shows a notice.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.rest.RestPartnerListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.rest.RestPartnerNotifier;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.rest.RestPartnerView;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Debug;

import java.awt.Component;
import java.util.Collection;

public class RestPartnerController implements PartnerSaveHandler, RestPartnerListener, KeyProviderListener, AddOperationListener, OperationCallback {

    private final RestPartnerView view;
    private final RestPartnerNotifier notifier;
    private final CertificateDomain keyProviderLoader;
    private final AddPartnerOperation saveOperation;
    private final UpdatePartnerOperation updateOperation;

    private PartnerActionListener callback;
    private ManagementService managementService;
    private ServerContext context;
    private String originalName;
    /**
     * Existing partners, used only to reject a name already taken; clearState nulls it.
     */
    private Collection<TradingPartner> partners;
    private KeyProvider keyProvider;

    public static RestPartnerController create(Component parent, com.elrorio.util.gui.clipboard.ClipboardSupport clipboard) {
        RestPartnerView view = new RestPartnerView(parent, clipboard);
        return new RestPartnerController(
                view,
                new RestPartnerNotifier(view.getDialogComponent()),
                CertificateDomain.create(view.getDialogComponent(), clipboard),
                AddPartnerOperation.create(view.getDialogComponent()),
                UpdatePartnerOperation.create(view.getDialogComponent())
        );
    }

    public RestPartnerController(RestPartnerView view, RestPartnerNotifier notifier, CertificateDomain keyProviderLoader, AddPartnerOperation saveOperation, UpdatePartnerOperation updateOperation) {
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
     * Unlike the FTPS controllers, the view is cleared rather than filled from a partner, and the
     * alias list comes from the server's general certificates rather than its host certificates.
     */
    public void execute(PartnerActionListener callback, ManagementService managementService, ServerContext context, String originalName, Collection<TradingPartner> partners) {
        Debug.checkNotNull(callback);
        this.callback = callback;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(context);
        this.context = context;
        Debug.checkNotNull((Object) originalName);
        this.originalName = originalName;
        Debug.checkNotNull(partners);
        this.partners = partners;
        this.view.setCertificateAliases(this.context.getServerSettings().getCertificates().getAliases());
        this.view.clear();
        this.view.open(this);
    }

    @Override
    public void onViewReady(RestPartnerView view) {
        this.keyProviderLoader.selectKeyProvider(this, this.context, this.keyProvider);
    }

    @Override
    public void save(RestPartnerView view) {
        try {
            // The first failing check decides the message, in the order name, duplicate, host,
            // folder; on any failure nothing reaches the add operation.
            this.validate();
            TradingPartner partner = this.buildPartner();
            this.saveOperation.execute(this, this.managementService, partner);
        } catch (BlankNameException e) {
            this.notifier.showNameRequired();
        } catch (DuplicateNameException2 e) {
            // The duplicate message quotes the name currently in the form.
            this.notifier.showDuplicateName(this.view.getPartnerName());
        } catch (PartnerDuplicateException e) {
            // An empty host is signalled by PartnerDuplicateException, so this branch shows the
            // host-required message.
            this.notifier.showHostRequired();
        } catch (PartnerSaveException2 e) {
            this.notifier.showFolderRequired();
        }

    }

    @Override
    public void update(RestPartnerView view) {
        try {
            this.validate();
            TradingPartner partner = this.buildPartner();
            // Update runs the same duplicate scan, so the rebuilt partner reaches the update
            // operation with originalName only when its name passes that scan.
            this.updateOperation.execute(this, this.managementService, this.originalName, partner);
        } catch (BlankNameException e) {
            this.notifier.showNameRequired();
        } catch (DuplicateNameException2 e) {
            this.notifier.showDuplicateName(this.view.getPartnerName());
        } catch (PartnerDuplicateException e) {
            this.notifier.showHostRequired();
        } catch (PartnerSaveException2 e) {
            this.notifier.showFolderRequired();
        }

    }

    @Override
    public void cancel(RestPartnerView view) {
        // Close and clear precede the callback; callback is kept by clearState so it can still be
        // called.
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
        // Only a notice; the dialog and its state stay as they are after an add.
        this.notifier.showSaved();
    }

    @Override
    public void onAddCancelled(AddPartnerOperation operation) {
    }

    @Override
    public void onUpdated(UpdatePartnerOperation operation, TradingPartner partner) {
        // Closes and resets before handing the reported partner to the PartnerActionListener.
        this.view.close();
        this.clearState();
        this.callback.onSaved(this, partner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation operation) {
    }

    private TradingPartner buildPartner() {
        // Here the name comes from the form, and folder and options are included; a null alias
        // gives no host key provider, otherwise a new ServerKeyProvider wraps it.
        return TradingPartner.restPartner(this.view.getPartnerName(), this.view.getCompany(), this.view.getEmail(), this.view.getHost(), this.view.getPort(), this.view.getConnectionTimeout(), this.view.getUsername(), this.view.getPassword(), this.view.getFolder(), this.keyProvider, this.view.getHostKeyAlias() != null ? new ServerKeyProvider(this.view.getHostKeyAlias()) : null, this.view.getOptions());
    }

    private void clearState() {
        // Resets every per-edit field except callback.
        this.view.clear();
        this.managementService = null;
        this.context = null;
        this.originalName = null;
        this.partners = null;
        this.keyProvider = null;
    }

    /**
     * Order decides the message: with both name and folder empty, BlankNameException is thrown
     * first and showNameRequired appears.
     */
    private void validate() throws BlankNameException, DuplicateNameException2, PartnerDuplicateException, PartnerSaveException2 {
        this.validateName();
        this.requireHost();
        this.requireFolder();
    }

    private void validateName() throws BlankNameException, DuplicateNameException2 {
        boolean abortLoops = EditorConstants.abortLoops;
        String name = this.view.getPartnerName();
        // An empty name is rejected before the scan, so the duplicate check never compares empty
        // names.
        if (name.isEmpty()) {
            throw new BlankNameException(null);
        }

        for (TradingPartner partner : this.partners) {
            // Exact String.equals comparison, so names differing only in case count as distinct.
            if (partner.getName().equals(name)) {
                throw new DuplicateNameException2(null);
            }

            if (abortLoops) {
                break;
            }
        }

    }

    private void requireHost() throws PartnerDuplicateException {
        if (this.view.getHost().isEmpty()) {
            throw new PartnerDuplicateException(null);
        }

    }

    private void requireFolder() throws PartnerSaveException2 {
        // With a valid name and a host but an empty folder, this is the check that fails, giving
        // showFolderRequired.
        if (this.view.getFolder().isEmpty()) {
            throw new PartnerSaveException2(null);
        }

    }
}
