/*
 * Drives an IMAP trading-partner editor: execute stores the session's listener, management
 * service, server context, original partner name and existing partners, then fills the model's
 * choices, clears it and registers itself as the model's listener. Add and update requests from
 * the model validate the entered name and host, build a TradingPartner from the model fields plus
 * the chosen key provider and certificate alias, and pass it to the add or update operation, which
 * report back through the callbacks here. Certificate selection goes through CertificateDomain,
 * whose callback stores the key provider used at build time. Cancel and a finished update close
 * the model, clear session state and notify the listener, so execute must run before any model
 * event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.imap.ImapErrorReporter;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.imap.ImapModelListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.imap.ImapPartnerModel;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardHandler;

import java.awt.Component;
import java.util.Collection;

public class ImapPartnerPresenter implements PartnerSaveHandler, ImapModelListener, KeyProviderListener, AddOperationListener, OperationCallback {

    private final ImapPartnerModel model;
    private final ImapErrorReporter errorReporter;
    private final CertificateDomain certificateDomain;
    private final AddPartnerOperation addOperation;
    private final UpdatePartnerOperation updateOperation;

    private PartnerActionListener listener;
    private ManagementService managementService;
    private ServerContext serverContext;
    private String partnerName;
    private Collection<TradingPartner> existingPartners;
    private KeyProvider keyProvider;

    /**
     * The model is built first because the error reporter, certificate domain and both operations
     * are all created against the model's view.
     */
    public static ImapPartnerPresenter create(Component parent, ClipboardHandler clipboard) {
        ImapPartnerModel model = new ImapPartnerModel(parent, clipboard);
        return new ImapPartnerPresenter(model,
                new ImapErrorReporter(model.getView()),
                CertificateDomain.create(model.getView(), clipboard),
                AddPartnerOperation.create(model.getView()),
                UpdatePartnerOperation.create(model.getView()));
    }

    /**
     * Each collaborator is checked with Debug.checkNotNull before it is stored.
     */
    public ImapPartnerPresenter(ImapPartnerModel model, ImapErrorReporter errorReporter, CertificateDomain certificateDomain,
            AddPartnerOperation addOperation, UpdatePartnerOperation updateOperation) {
        Debug.checkNotNull(model);
        this.model = model;
        Debug.checkNotNull(errorReporter);
        this.errorReporter = errorReporter;
        Debug.checkNotNull(certificateDomain);
        this.certificateDomain = certificateDomain;
        Debug.checkNotNull(addOperation);
        this.addOperation = addOperation;
        Debug.checkNotNull(updateOperation);
        this.updateOperation = updateOperation;
    }

    /**
     * The handlers below read the fields set here, so this must run before the model fires any
     * event; partnerName is the name the update operation later uses to address the stored
     * partner.
     */
    public void execute(PartnerActionListener listener, ManagementService service, ServerContext context, String partnerName, Collection<TradingPartner> partners) {
        Debug.checkNotNull(listener);
        this.listener = listener;
        Debug.checkNotNull(service);
        this.managementService = service;
        Debug.checkNotNull(context);
        this.serverContext = context;
        Debug.checkNotNull((Object) partnerName);
        this.partnerName = partnerName;
        Debug.checkNotNull(partners);
        this.existingPartners = partners;

        model.setConnectionTypes(TradingPartner.EMAIL_CONNECTION_TYPES);
        // The certificate-alias choice is filled from the aliases of the server's host
        // certificates.
        model.setCertificateAliases(this.serverContext.getServer().getHostCertificates().getAliases());
        model.clear();
        model.setListener(this);
    }

    public void onCertificatesRequested(ImapPartnerModel model) {
        // Nothing is returned here; the chosen provider arrives later through
        // onKeyProviderChanged.
        certificateDomain.selectKeyProvider(this, serverContext, keyProvider);
    }

    /**
     * A validation failure is shown by the error reporter and nothing reaches the management
     * service; on success the add operation reports back through onAddCompleted or onAddCancelled.
     */
    public void onAddRequested(ImapPartnerModel model) {
        try {
            validate();
            TradingPartner partner = buildPartner();
            addOperation.execute(this, managementService, partner);
        } catch (EmptyNameException e) {
            errorReporter.showEmptyNameError();
        } catch (DuplicateNameException e) {
            errorReporter.showDuplicateNameError(this.model.getPartnerName());
        } catch (EmptyHostException e) {
            errorReporter.showEmptyHostError();
        }
    }

    /**
     * This works like add, but the stored partner is addressed by the partnerName given to execute
     * while the built partner carries the name now in the model; completion arrives in onUpdated.
     */
    public void onUpdateRequested(ImapPartnerModel model) {
        try {
            validate();
            TradingPartner partner = buildPartner();
            updateOperation.execute(this, managementService, partnerName, partner);
        } catch (EmptyNameException e) {
            errorReporter.showEmptyNameError();
        } catch (DuplicateNameException e) {
            errorReporter.showDuplicateNameError(this.model.getPartnerName());
        } catch (EmptyHostException e) {
            errorReporter.showEmptyHostError();
        }
    }

    public void onCancelRequested(ImapPartnerModel model) {
        this.model.close();
        reset();
        listener.onCancelled(this);
    }

    public void onKeyProviderChanged(CertificateDomain domain, KeyProvider provider) {
        // The provider is only stored; buildPartner reads it at the next add or update, and reset
        // clears it.
        this.keyProvider = provider;
    }

    public void onDomainChanged(CertificateDomain domain) {
        // do nothing
    }

    public void onAddCompleted(AddPartnerOperation operation, TradingPartner partner) {
        errorReporter.showSuccessMessage();
    }

    public void onAddCancelled(AddPartnerOperation operation) {
        // do nothing
    }

    /**
     * Closing and resetting happen only after a successful update; a cancelled update leaves the
     * editor open with its state intact.
     */
    public void onUpdated(UpdatePartnerOperation operation, TradingPartner partner) {
        model.close();
        reset();
        listener.onSaved(this, partner);
    }

    public void onUpdateCancelled(UpdatePartnerOperation operation) {
    }

    /**
     * The model fields are passed to TradingPartner.imapPartner in order; a selected certificate
     * alias is wrapped in a ServerKeyProvider, and no alias gives null.
     */
    private TradingPartner buildPartner() {
        return TradingPartner.imapPartner(
                model.getPartnerName(),
                model.getConnectionType(),
                model.getDescription(),
                model.getHost(),
                model.getPort(),
                model.getUsername(),
                model.getPassword(),
                model.getFolder(),
                model.getTimeout(),
                keyProvider,
                model.getCertificateAlias() != null ? new ServerKeyProvider(model.getCertificateAlias()) : null
        );
    }

    /**
     * Every session reference set by execute is dropped along with the key provider, while the
     * listener is kept because callers notify it right after; execute has to run again before the
     * next model event.
     */
    private void reset() {
        model.clear();
        managementService = null;
        serverContext = null;
        partnerName = null;
        existingPartners = null;
        keyProvider = null;
    }

    /**
     * The name checks run before the host check, so with both name and host empty only the
     * empty-name error is shown.
     */
    private void validate() throws EmptyNameException, DuplicateNameException, EmptyHostException {
        checkDuplicateName();
        checkHost();
    }

    private void checkDuplicateName() throws EmptyNameException, DuplicateNameException {
        boolean stopAfterFirst = EditorConstants.stopAfterFirst;
        String name = model.getPartnerName();
        if (name.isEmpty()) {
            throw new EmptyNameException(null);
        }
        for (TradingPartner partner : existingPartners) {
            // The comparison uses String.equals, so it is exact and case-sensitive: "Mail" does
            // not clash with an existing "mail".
            if (partner.getName().equals(name)) {
                throw new DuplicateNameException(null);
            }
            if (stopAfterFirst) {
                break;
            }
        }
    }

    private void checkHost() throws EmptyHostException {
        // Only an empty string is rejected; a host made only of spaces passes.
        if (model.getHost().isEmpty()) {
            throw new EmptyHostException(null);
        }
    }
}
