package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;
import com.elrorio.inet.as2.protocol.SignatureAlgorithm;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2.AS2ErrorNotifier;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2.AS2PartnerController;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.as2.AS2PartnerForm;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardHandler;

import java.awt.Component;
import java.net.URL;

public class AS2TradingPartnerPresenter implements PartnerSaveTarget, AS2PartnerController, KeyProviderListener, AddOperationListener, OperationCallback {

    private final AS2PartnerForm form;
    private final AS2ErrorNotifier messages;
    private final CertificateDomain keyProviderDomain;
    private final AddPartnerOperation createOperation;
    private final UpdatePartnerOperation updateOperation;
    
    private PartnerEditCallback callback;
    
    private ManagementService managementService;
    private ServerContext serverContext;
    private String originalName;
    private TradingPartner partner;
    private KeyProvider keyProvider;

    public static AS2TradingPartnerPresenter create(Component parent, ClipboardHandler clipboard) {
        AS2PartnerForm form = new AS2PartnerForm(parent, clipboard);
        return new AS2TradingPartnerPresenter(
                form, new AS2ErrorNotifier(form.getComponent()), CertificateDomain.create(form.getComponent(), clipboard),
                AddPartnerOperation.create(form.getComponent()), UpdatePartnerOperation.create(form.getComponent()));
    }

    public AS2TradingPartnerPresenter(AS2PartnerForm form, AS2ErrorNotifier messages, CertificateDomain keyProviderDomain, AddPartnerOperation createOperation, UpdatePartnerOperation updateOperation) {
        Debug.checkNotNull(form);
        this.form = form;
        Debug.checkNotNull(messages);
        this.messages = messages;
        Debug.checkNotNull(keyProviderDomain);
        this.keyProviderDomain = keyProviderDomain;
        Debug.checkNotNull(createOperation);
        this.createOperation = createOperation;
        Debug.checkNotNull(updateOperation);
        this.updateOperation = updateOperation;
    }

    @Override
    public void initialize(PartnerEditCallback callback, ManagementService managementService, ServerContext serverContext, String originalName, TradingPartner partner) {
        Debug.checkNotNull(callback);
        this.callback = callback;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(serverContext);
        this.serverContext = serverContext;
        Debug.checkNotNull((Object) originalName);
        this.originalName = originalName;
        Debug.checkNotNull(partner);
        this.partner = partner;
        this.keyProvider = this.partner.getKeyProvider();

        populateView();
        form.show(this);
    }

    // event handling

    @Override
    public void onViewShown(AS2PartnerForm form) {
        keyProviderDomain.selectKeyProvider(this, serverContext, keyProvider);
    }

    @Override
    public void onCreate(AS2PartnerForm form) {
        try {
            validate();
            TradingPartner partner = buildPartner();
            createOperation.execute(this, managementService, partner);
        } catch (PartnerProtocolException exception) {
            messages.showInvalidUrl();
        } catch (FtpsDuplicateException e) {
            messages.showMissingAs2Recipient();
        } catch (PartnerCompanyException e) {
            messages.showMissingAs2Sender();
        }
    }

    @Override
    public void onUpdate(AS2PartnerForm form) {
        try {
            validate();
            TradingPartner partner = buildPartner();
            updateOperation.execute(this, managementService, originalName, partner);
        } catch (PartnerProtocolException e) {
            messages.showInvalidUrl();
        } catch (FtpsDuplicateException e) {
            messages.showMissingAs2Recipient();
        } catch (PartnerCompanyException e) {
            messages.showMissingAs2Sender();
        }
    }

    @Override
    public void onCancel(AS2PartnerForm form) {
        this.form.close();
        reset();
        callback.onEditCancelled(this);
    }

    @Override
    public void onKeyProviderChanged(CertificateDomain domain, KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    @Override
    public void onDomainChanged(CertificateDomain domain) {
    }

    @Override
    public void onAddCompleted(AddPartnerOperation operation, TradingPartner partner) {
        messages.showSuccess();
    }

    @Override
    public void onAddCancelled(AddPartnerOperation operation) {
    }

    @Override
    public void onUpdated(UpdatePartnerOperation operation, TradingPartner partner) {
        form.close();
        reset();
        callback.onEditCompleted(this, partner);
    }

    @Override
    public void onUpdateCancelled(UpdatePartnerOperation operation) {
    }

    // private helpers

    private void populateView() {
        form.clear();
        form.setHostKeyAliases(serverContext.getConfiguration().getCertificates().getAliases());
        form.setReceiptTypes(TradingPartner.AS2_RECEIPT_TYPES);
        form.setEncryptionKeyAliases(serverContext.getConfiguration().getCertificates().getAliases());
        form.setEncryptionAlgorithms(EncryptionAlgorithm.values());
        form.setSigningKeyPairs(serverContext.getConfiguration().getKeyPairs());
        form.setSignatureAlgorithms(SignatureAlgorithm.values());

        form.setName(partner.getName());
        form.setCompany(partner.getCompany());
        form.setEmail(partner.getEmail());
        form.setUrl(partner.getUrl());
        form.setConnectionTimeout(partner.getConnectionTimeout());
        form.setUsername(partner.getUsername());
        form.setPassword(partner.getPassword());
        form.setHostKeyAlias(partner.getHostKeyProvider() instanceof ServerKeyProvider ? ((ServerKeyProvider) partner.getHostKeyProvider()).getKeyAlias() : null);
        form.setCompressionRequired(partner.isAs2CompressionRequired());
        form.setAs2Sender(partner.getAs2Sender());
        form.setAs2Recipient(partner.getAs2Recipient());
        form.setReceiptType(partner.getAs2ReceiptType());
        form.setReceiptHttpsRequired(partner.isAs2ReceiptHttpsRequired());
        form.setReceiptSignatureRequired(partner.isAs2ReceiptSignatureRequired());
        form.setReceiptAwaitingTimeout(partner.getAs2ReceiptAwaitingTimeout());
        if (partner.getEncryptionKeyProvider() instanceof ServerKeyProvider) {
            ServerKeyProvider serverKeyProvider = (ServerKeyProvider) partner.getEncryptionKeyProvider();
            form.setEncryptionKeyAlias(serverKeyProvider.getKeyAlias());
            form.setEncryptionAlgorithm(EncryptionAlgorithm.forOid(partner.getEncryptionAlgorithm()));
        } else {
            form.setEncryptionKeyAlias(null);
        }
        if (partner.getSigningKeyProvider() instanceof ServerKeyProvider) {
            ServerKeyProvider serverKeyProvider = (ServerKeyProvider) partner.getSigningKeyProvider();
            form.setSigningKeyAlias(serverKeyProvider.getKeyAlias());
            form.setSignatureAlgorithm(SignatureAlgorithm.forName(partner.getSignatureAlgorithm()));
        } else {
            form.setSigningKeyAlias(null);
        }
    }

    private TradingPartner buildPartner() {
        return TradingPartner.as2Partner(
                partner.getName(), form.getCompany(), form.getEmail(), form.getUrl(), form.getConnectionTimeout(), form.getUsername(), 
                                   form.getPassword(), keyProvider, 
                                   form.getHostKeyAlias() != null ? new ServerKeyProvider(form.getHostKeyAlias()) : null, 
                                   form.isCompressionRequired(), form.getAs2Sender(), form.getAs2Recipient(), form.getReceiptType(), form.isReceiptHttpsRequired(), 
                                   form.isReceiptSignatureRequired(), form.getReceiptAwaitingTimeout(), form.getEncryptionKeyAlias() != null ? new ServerKeyProvider(form.getEncryptionKeyAlias()) : null, 
                                   form.getEncryptionAlgorithm().oid, form.getSigningKeyAlias() != null ? new ServerKeyProvider(form.getSigningKeyAlias()) : null,
                                   form.getSignatureAlgorithm().name);
    }

    private void reset() {
        form.clear();
        managementService = null;
        serverContext = null;
        originalName = null;
        partner = null;
        keyProvider = null;
    }

    private void validate() throws PartnerProtocolException, PartnerCompanyException, FtpsDuplicateException {
        validateUrl();
        validateHostAliases();
        validateSigningAliases();
    }

    private void validateUrl() throws PartnerProtocolException {
        try {
            String url = form.getUrl();
            String protocol = new URL(url).getProtocol();
            if (!lookupStrings[0].equalsIgnoreCase(protocol) && !lookupStrings[1].equalsIgnoreCase(protocol)) {
                throw new Exception();
            }
        } catch (Exception e) {
            throw new PartnerProtocolException();
        }
    }

    private void validateHostAliases() throws PartnerCompanyException {
        if (form.getAs2Sender().isEmpty()) {
            throw new PartnerCompanyException();
        }
    }

    private void validateSigningAliases() throws FtpsDuplicateException {
        if (form.getAs2Recipient().isEmpty()) {
            throw new FtpsDuplicateException();
        }
    }
 
    private static final String[] lookupStrings = (new String[]{
        "",
        ""
    });
}
