/*
 * Runs the dialog for entering or editing an SFTP trading partner. execute stores the callback,
 * the services, the name being edited and the existing partners, loads host-key aliases, clears
 * the form, and only then registers itself as the form's listener. Each save checks the name first
 * and then the host, builds a partner entirely from the form fields plus the selected key
 * provider, and passes it to the add or update operation. The certificate dialog reports a chosen
 * key provider through onKeyProviderChanged, and close or a finished update hides the form, drops
 * the session state and notifies the callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import static com.elrorio.util.Checks.notNull;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.sftp.SftpErrorReporter;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.sftp.SftpPartnerForm;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.sftp.SftpPartnerListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class SftpTradingPartnerPresenter implements PartnerPresenter, SftpPartnerListener, KeyProviderListener, AddOperationListener, OperationCallback {

    private final SftpPartnerForm form;
    private final SftpErrorReporter errorReporter;
    private final CertificateDomain keyProviderPresenter;
    private final AddPartnerOperation addOperation;
    private final UpdatePartnerOperation editOperation;
    /**
     * Kept by clearState, so close and onUpdated can notify it after the session fields are
     * nulled.
     */
    private PartnerEventListener dialogCallback;
    private ManagementService managementService;
    private ServerContext serverContext;
    private String partnerName;
    /**
     * validateName refuses any name found in this collection, using exact, case-sensitive
     * matching.
     */
    private Collection<TradingPartner> existingPartners;
    /**
     * execute does not set this. It stays null after clearState until the certificate dialog
     * reports a choice, and every later save then uses that choice.
     */
    private KeyProvider keyProvider;

    /**
     * The form is built first because every other collaborator is parented on its component.
     */
    public static SftpTradingPartnerPresenter create(Component parent, ClipboardFieldSupport clipboard) {
        SftpPartnerForm form = new SftpPartnerForm(parent, clipboard);
        return new SftpTradingPartnerPresenter(
            form,
            new SftpErrorReporter(form.getComponent()),
            CertificateDomain.create(form.getComponent(), clipboard),
            AddPartnerOperation.create(form.getComponent()),
            UpdatePartnerOperation.create(form.getComponent())
        );
    }

    /**
     * Each collaborator is required; the session fields stay null until execute runs.
     */
    public SftpTradingPartnerPresenter(
        SftpPartnerForm form,
        SftpErrorReporter errorReporter,
        CertificateDomain presenter,
        AddPartnerOperation addOperation,
        UpdatePartnerOperation editOperation
    ) {
        notNull(form);
        this.form = form;
        notNull(errorReporter);
        this.errorReporter = errorReporter;
        notNull(presenter);
        this.keyProviderPresenter = presenter;
        notNull(addOperation);
        this.addOperation = addOperation;
        notNull(editOperation);
        this.editOperation = editOperation;
    }

    /**
     * existingName is only passed on to the update operation as the name to replace. The aliases
     * come from the configuration's host certificates, and the form is cleared rather than filled,
     * so its fields start blank.
     */
    public void execute(PartnerEventListener callback, ManagementService management, ServerContext serverContext, String existingName, Collection<TradingPartner> existingPartners) {
        notNull(callback);
        this.dialogCallback = callback;
        notNull(management);
        this.managementService = management;
        notNull(serverContext);
        this.serverContext = serverContext;
        notNull((Object) existingName);
        this.partnerName = existingName;
        notNull(existingPartners);
        this.existingPartners = existingPartners;
        this.form.setHostKeyAliases(this.serverContext.getConfiguration().getHostCertificates().getAliases());
        form.clear();
        // Attached last, so a form action only reaches the presenter once its state is set.
        form.setListener(this);
    }

    @Override
    public void showKeyProviderDialog(SftpPartnerForm form) {
        // The key provider passed here is null until one has been chosen since the last
        // clearState.
        keyProviderPresenter.selectKeyProvider(this, serverContext, keyProvider);
    }

    @Override
    public void saveNewPartner(SftpPartnerForm form) {
        // Each validation failure maps to one message: PartnerKeyException means an empty name,
        // DuplicateNameException3 a name already taken, PartnerPortException an empty host. In
        // every one of these cases nothing is sent. The name is checked first, so a form with
        // neither a name nor a host reports only the name.
        try {
            validatePartner();
            TradingPartner partner = buildSftpPartner();
            addOperation.execute(this, managementService, partner);
        } catch (PartnerKeyException e) {
            errorReporter.showNameRequired();
        } catch (DuplicateNameException3 e) {
            // The message gets the form's current name, which is the one that clashed.
            errorReporter.showDuplicateName(this.form.getPartnerName());
        } catch (PartnerPortException e) {
            errorReporter.showHostRequired();
        }
    }

    @Override
    public void saveEditedPartner(SftpPartnerForm form) {
        try {
            validatePartner();
            TradingPartner partner = buildSftpPartner();
            // partnerName from execute tells the operation which stored partner to replace; the
            // new values carry whatever name the form now holds.
            editOperation.execute(this, managementService, partnerName, partner);
        } catch (PartnerKeyException e) {
            errorReporter.showNameRequired();
        } catch (DuplicateNameException3 e) {
            errorReporter.showDuplicateName(this.form.getPartnerName());
        } catch (PartnerPortException e) {
            errorReporter.showHostRequired();
        }
    }

    @Override
    public void close(SftpPartnerForm form) {
        // The form is hidden before clearState empties it, and the callback is told last, when the
        // presenter is already reset.
        this.form.hide();
        clearState();
        dialogCallback.onClosed(this);
    }

    @Override
    public void onKeyProviderChanged(CertificateDomain presenter, KeyProvider keyProvider) {
        // Only stored here; the next save picks it up through buildSftpPartner.
        this.keyProvider = keyProvider;
    }

    @Override
    public void onDomainChanged(CertificateDomain presenter) {
    }

    @Override
    public void onAddCompleted(AddPartnerOperation operation, TradingPartner partner) {
        // Form and state are left untouched, so further partners can be added.
        errorReporter.showPartnerAdded();
    }

    /**
     * On cancel the form stays open and no state is cleared, so the fields can be changed and
     * saved again.
     */
    @Override
    public void onAddCancelled(AddPartnerOperation operation) {
    }

    @Override
    public void onUpdated(UpdatePartnerOperation operation, TradingPartner partner) {
        // An update ends the session, unlike an add; partner is the parameter, so clearState does
        // not affect what onCompleted receives.
        form.hide();
        clearState();
        dialogCallback.onCompleted(this, partner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation operation) {
    }

    /**
     * The name is read from the form here. A null host-key alias gives a null host key provider,
     * and any other alias is wrapped in a new ServerKeyProvider.
     */
    private TradingPartner buildSftpPartner() {
        return TradingPartner.sftpPartner(
            form.getPartnerName(),
            form.getCompany(),
            form.getEmail(),
            form.getHost(),
            form.getPort(),
            form.getConnectionTimeout(),
            form.getUsername(),
            form.getPassword(),
            keyProvider,
            form.getHostKeyAlias() != null ? new ServerKeyProvider(form.getHostKeyAlias()) : null,
            form.getAdditionalSettings()
        );
    }

    /**
     * dialogCallback and the collaborators are kept, so execute can start a fresh session on the
     * same presenter.
     */
    private void clearState() {
        form.clear();
        managementService = null;
        serverContext = null;
        partnerName = null;
        existingPartners = null;
        keyProvider = null;
    }

    /**
     * The first failing check throws and the rest are skipped, so only one error is ever reported
     * per save.
     */
    private void validatePartner() throws PartnerKeyException, DuplicateNameException3, PartnerPortException {
        validateName();
        validateHost();
    }

    private void validateName() throws PartnerKeyException, DuplicateNameException3 {
        String newName = form.getPartnerName();
        // isEmpty does not trim, so a name made only of spaces passes this check.
        if(newName.isEmpty()) {
            throw new PartnerKeyException(null);
        }

        // With existing partners named "a" and "b", entering "b" throws, while "B" passes because
        // equals is case-sensitive. An empty collection lets any non-empty name through.
        for(TradingPartner partner : existingPartners) {
            if(partner.getName().equals(newName)) {
                throw new DuplicateNameException3(null);
            }
        }
    }

    private void validateHost() throws PartnerPortException {
        // Only an empty string fails; the host is not checked in any other way.
        if(form.getHost().isEmpty()) {
            throw new PartnerPortException(null);
        }
    }

}
