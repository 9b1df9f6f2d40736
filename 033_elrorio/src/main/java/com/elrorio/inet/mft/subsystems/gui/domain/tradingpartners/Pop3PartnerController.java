package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.pop3.Pop3ErrorHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.pop3.Pop3PartnerView;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.pop3.Pop3PartnerViewListener;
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

public class Pop3PartnerController implements
        PartnerSaveHandler,
        Pop3PartnerViewListener,
        KeyProviderListener,
        AddOperationListener,
        OperationCallback {

    private final Pop3PartnerView view;
    private final Pop3ErrorHandler errorHandler;
    private final CertificateDomain certificatePanel;
    private final AddPartnerOperation addOperation;
    private final UpdatePartnerOperation editOperation;

    private PartnerActionListener listener;
    private ManagementService managementService;
    private ServerContext parent;
    private String partnerName;
    private Collection<TradingPartner> partners;
    private KeyProvider keyProvider;

    public static Pop3PartnerController create(Component component, ClipboardHandler clipboard) {
        Pop3PartnerView view = new Pop3PartnerView(component, clipboard);
        return new Pop3PartnerController(view,
                new Pop3ErrorHandler(view.getComponent()),
                CertificateDomain.create(view.getComponent(), clipboard),
                AddPartnerOperation.create(view.getComponent()),
                UpdatePartnerOperation.create(view.getComponent()));
    }

    public Pop3PartnerController(
            Pop3PartnerView view,
            Pop3ErrorHandler errorHandler,
            CertificateDomain certificateDomain,
            AddPartnerOperation addOperation,
            UpdatePartnerOperation editOperation) {

        Debug.checkNotNull(view);
        this.view = view;
        Debug.checkNotNull(errorHandler);
        this.errorHandler = errorHandler;
        Debug.checkNotNull(certificateDomain);
        this.certificatePanel = certificateDomain;
        Debug.checkNotNull(addOperation);
        this.addOperation = addOperation;
        Debug.checkNotNull(editOperation);
        this.editOperation = editOperation;
    }

    @Override
    public void execute(PartnerActionListener listener, ManagementService managementService, ServerContext parent, String partnerName, Collection<TradingPartner> partners) {
        Debug.checkNotNull(listener);
        this.listener = listener;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(parent);
        this.parent = parent;
        Debug.checkNotNull((Object) partnerName);
        this.partnerName = partnerName;
        Debug.checkNotNull(partners);
        this.partners = partners;
        view.setConnectionTypes(TradingPartner.EMAIL_CONNECTION_TYPES);
        view.setHostCertificateAliases(parent.getServer().getHostCertificates().getAliases());
        view.clear();
        view.open(this);
    }

    @Override
    public void onShowKeyStore(Pop3PartnerView source) {
        certificatePanel.selectKeyProvider(this, parent, keyProvider);
    }

    @Override
    public void onAddRequested(Pop3PartnerView source) {
        try {
            validateInput();
            TradingPartner partner = buildPartner();
            addOperation.execute(this, managementService, partner);
        }
        catch (ProviderSelectionException ignored) {
            errorHandler.showNameRequired();
        }
        catch (PartnerNameException ignored) {
            errorHandler.showNameExists(view.getName());
        }
        catch (PartnerConfigException ignored) {
            errorHandler.showHostRequired();
        }
    }

    @Override
    public void onEditRequested(Pop3PartnerView source) {
        try {
            validateInput();
            TradingPartner partner = buildPartner();
            editOperation.execute(this, managementService, partnerName, partner);
        }
        catch (ProviderSelectionException ignored) {
            errorHandler.showNameRequired();
        }
        catch (PartnerNameException ignored) {
            errorHandler.showNameExists(view.getName());
        }
        catch (PartnerConfigException ignored) {
            errorHandler.showHostRequired();
        }
    }

    @Override
    public void onCancelRequested(Pop3PartnerView source) {
        view.close();
        reset();
        listener.onCancelled(this);
    }

    @Override
    public void onKeyProviderChanged(CertificateDomain sender, KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    @Override
    public void onDomainChanged(CertificateDomain sender) { }

    @Override
    public void onAddCompleted(AddPartnerOperation operation, TradingPartner tradingPartner) {
        errorHandler.showSuccess();
    }

    @Override
    public void onAddCancelled(AddPartnerOperation operation) { }

    @Override
    public void onUpdated(UpdatePartnerOperation operation, TradingPartner tradingPartner) {
        view.close();
        reset();
        listener.onPartnerSaved(this, tradingPartner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation operation) { }

    private TradingPartner buildPartner() {
        return TradingPartner.pop3Partner(
                view.getName(),
                view.getCompany(),
                view.getEmail(),
                view.getHost(),
                view.getPort(),
                view.getConnectionType(),
                view.getConnectionTimeout(),
                view.getUsername(),
                view.getPassword(),
                keyProvider,
                view.getHostCertificateAlias() != null ? new ServerKeyProvider(view.getHostCertificateAlias()) : null);
    }

    private void reset() {
        view.clear();
        managementService = null;
        parent = null;
        partnerName = null;
        partners = null;
        keyProvider = null;
    }

    private void validateInput() throws ProviderSelectionException, PartnerNameException, PartnerConfigException {
        checkName();
        checkAliases();
    }

    private void checkName() throws ProviderSelectionException, PartnerNameException {
        boolean singlePass = EditorConstants.singlePass;
        String name = view.getName();

        if (name.isEmpty())
            throw new ProviderSelectionException(null);

        for (TradingPartner partner : partners) {
            if (partner.getName().equals(name))
                throw new PartnerNameException(null);
            if (singlePass) break;
        }
    }

    private void checkAliases() throws PartnerConfigException {
        if (view.getHost().isEmpty())
            throw new PartnerConfigException(null);
    }
}
