package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.aftp.AftpPartnerMessages;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.aftp.AftpPartnerView;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.aftp.AftpPartnerViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class AftpTradingPartnerController implements PartnerPresenter,
                                                      AftpPartnerViewListener,
                                                      KeyProviderListener,
                                                      AddOperationListener,
                                                      OperationCallback {

    private final AftpPartnerView certificateSource;
    private final AftpPartnerMessages aftpView;
    private final CertificateDomain domainController;
    private final AddPartnerOperation addOperation;
    private final UpdatePartnerOperation editOperation;
    private PartnerEventListener listener;
    private ManagementService managementService;
    private com.elrorio.inet.mft.subsystems.gui.ServerContext serviceContext;
    private String partnerName;
    private Collection<TradingPartner> partners;
    private KeyProvider keyProvider;

    public static AftpTradingPartnerController create(Component component, ClipboardFieldSupport clipboard) {
        AftpPartnerView baselinePartnerInfoPanel = new AftpPartnerView(component, clipboard);
        return new AftpTradingPartnerController(baselinePartnerInfoPanel,
                                                        new AftpPartnerMessages(baselinePartnerInfoPanel.getComponent()),
                                                        CertificateDomain.create(baselinePartnerInfoPanel.getComponent(), clipboard),
                                                        AddPartnerOperation.create(baselinePartnerInfoPanel.getComponent()),
                                                        UpdatePartnerOperation.create(baselinePartnerInfoPanel.getComponent()));
    }

    public AftpTradingPartnerController(AftpPartnerView certificateSource,
                                            AftpPartnerMessages aftpView,
                                            CertificateDomain domainController,
                                            AddPartnerOperation addOperation,
                                            UpdatePartnerOperation editOperation) {
        Debug.notNull(certificateSource);
        this.certificateSource = certificateSource;
        Debug.notNull(aftpView);
        this.aftpView = aftpView;
        Debug.notNull(domainController);
        this.domainController = domainController;
        Debug.notNull(addOperation);
        this.addOperation = addOperation;
        Debug.notNull(editOperation);
        this.editOperation = editOperation;
    }

    @Override
    public void execute(PartnerEventListener _listener,
                            ManagementService _managementService,
                            ServerContext _serviceContext,
                            String _selectedPartnerName,
                            Collection<TradingPartner> _partners) {
        Debug.notNull(_listener);
        listener = _listener;
        Debug.notNull(_managementService);
        managementService = _managementService;
        Debug.notNull(_serviceContext);
        serviceContext = _serviceContext;
        Debug.notNull((Object)_selectedPartnerName);
        partnerName = _selectedPartnerName;
        Debug.notNull(_partners);
        partners = _partners;

        certificateSource.setHostCertificateAliases(_serviceContext.getKeyStore().getHostCertificates().getAliases());
        certificateSource.clear();

        certificateSource.show(this);
    }

    @Override
    public void onViewReady(AftpPartnerView view) {
        domainController.selectKeyProvider(this, serviceContext, keyProvider);
    }

    @Override
    public void onSaveRequested(AftpPartnerView view) {
        try {
            validate();
            final TradingPartner partner = buildPartner();
            addOperation.execute(this, managementService, partner);
        } catch (ConnectionSettingsException e) {
            aftpView.showNameRequired();
        } catch (PartnerValidationException e) {
            aftpView.showDuplicateName(certificateSource.getName());
        } catch (InvalidPartnerException e) {
            aftpView.showHostRequired();
        }
    }

    @Override
    public void onUpdateRequested(AftpPartnerView view) {
        try {
            validate();
            final TradingPartner partner = buildPartner();
            editOperation.execute(this, managementService, partnerName, partner);
        } catch (ConnectionSettingsException e) {
            aftpView.showNameRequired();
        } catch (PartnerValidationException e) {
            aftpView.showDuplicateName(certificateSource.getName());
        } catch (InvalidPartnerException e) {
            aftpView.showHostRequired();
        }
    }

    @Override
    public void onCancelRequested(AftpPartnerView view) {
        certificateSource.close();
        reset();
        listener.onClosed(this);
    }

    @Override
    public void onKeyProviderChanged(CertificateDomain domain, KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    @Override
    public void onDomainChanged(CertificateDomain domain) {
        // nothing to do
    }

    @Override
    public void onAddCompleted(AddPartnerOperation operation, TradingPartner partner) {
        aftpView.showAdded();
    }

    @Override
    public void onAddCancelled(AddPartnerOperation operation) {
        // nothing to do
    }

    @Override
    public void onUpdated(UpdatePartnerOperation operation, TradingPartner partner) {
        certificateSource.close();

        reset();
        listener.onSaved(this, partner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation operation) {
        // nothing to do
    }

    private TradingPartner buildPartner() {
        return TradingPartner.aftpPartner(certificateSource.getName(),
                                                  certificateSource.getCompany(),
                                                  certificateSource.getEmail(),
                                                  certificateSource.getHost(),
                                                  certificateSource.getPort(),
                                                  certificateSource.getConnectionTimeout(),
                                                  certificateSource.getUsername(),
                                                  certificateSource.getPassword(),
                                                  keyProvider,
                                                  certificateSource.getHostKeyAlias() != null ? new ServerKeyProvider(certificateSource.getHostKeyAlias()) : null);
    }

    private void reset() {
        certificateSource.clear();
        managementService = null;
        serviceContext = null;
        partnerName = null;
        partners = null;
        keyProvider = null;
    }

    private void validate() throws ConnectionSettingsException, PartnerValidationException, InvalidPartnerException {
        checkName();
        checkHost();
    }

    private void checkName() throws ConnectionSettingsException, PartnerValidationException {
        boolean debugMode = PartnerListPanel.debugMode;
        final String checkedName = certificateSource.getName();

        if (checkedName.isEmpty()) {
            throw new ConnectionSettingsException(null);
        }
        else {
            for (TradingPartner partner : partners) {
                if (partner.getName().equals(checkedName)) {
                    throw new PartnerValidationException(null);
                }

                if (debugMode) {
                    break;
                }
            }
        }
    }

    private void checkHost() throws InvalidPartnerException {
        if (certificateSource.getHost().isEmpty()) {
            throw new InvalidPartnerException(null);
        }
    }
}
