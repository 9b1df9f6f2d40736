package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.CipherSuite;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.CertificateDomain;
import com.elrorio.inet.mft.subsystems.gui.domain.KeyProviderListener;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.oftp.OftpErrorHandler;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.oftp.OftpPartnerView;
import com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners.oftp.OftpPartnerViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.AddPartnerOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdatePartnerOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairMap;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class OftpPartnerDomain implements PartnerSaveHandler, OftpPartnerViewListener,
        KeyProviderListener, AddOperationListener, OperationCallback {

    public static final CipherSuite[] defaultAlgorithms =
            new CipherSuite[] {
                    CipherSuite.TRIPLE_DES_CBC_RSA_PKCS1_15_SHA1,
                    CipherSuite.AES_256_CBC_RSA_PKCS1_15_SHA1
    };

    private final OftpPartnerView view;
    private final OftpErrorHandler model;
    private final CertificateDomain keyDomain;
    private final AddPartnerOperation createOperation;
    private final UpdatePartnerOperation updateOperation;

    private PartnerEventListener listener;
    private ManagementService managementService;
    private ServerContext parentWindow;
    private String originalName;
    private Collection<TradingPartner> existingPartners;

    private KeyProvider keyProvider;

    public static OftpPartnerDomain create(Component component, ClipboardFieldSupport clipboard) {

        OftpPartnerView view = new OftpPartnerView(component, clipboard);
        return new OftpPartnerDomain(view, new OftpErrorHandler(view.getComponent()),
                CertificateDomain.create(view.getComponent(), clipboard),
                AddPartnerOperation.create(view.getComponent()),
                UpdatePartnerOperation.create(view.getComponent()));
    }

    public OftpPartnerDomain(OftpPartnerView view, OftpErrorHandler model,
                             CertificateDomain keyDomain, AddPartnerOperation createOperation,
                             UpdatePartnerOperation updateOperation) {

        Debug.assertNotNull(view);
        this.view = view;

        Debug.assertNotNull(model);
        this.model = model;

        Debug.assertNotNull(keyDomain);
        this.keyDomain = keyDomain;

        Debug.assertNotNull(createOperation);
        this.createOperation = createOperation;

        Debug.assertNotNull(updateOperation);
        this.updateOperation = updateOperation;
    }

    public void execute(PartnerEventListener listener, ManagementService managementService,
                        ServerContext parentWindow, String originalName, Collection<TradingPartner> existingPartners) {

        Debug.assertNotNull(listener);
        this.listener = listener;

        Debug.assertNotNull(managementService);
        this.managementService = managementService;

        Debug.assertNotNull(parentWindow);
        this.parentWindow = parentWindow;

        Debug.assertNotNull((Object) originalName);
        this.originalName = originalName;

        Debug.assertNotNull(existingPartners);
        this.existingPartners = existingPartners;

        view.clear();
        view.setHostCertificateAliases(this.parentWindow.getKeyStores().getCertificates().getAliases());
        view.setCertificateAliases(findCertificateAliases());
        view.setKeyPairAliases(findKeyPairAliases());
        view.setCipherSuites(defaultAlgorithms);

        view.show(this);
    }

    @Override
    public void onSelectKeys(OftpPartnerView source) {
        keyDomain.selectKeyProvider(this, parentWindow, keyProvider);
    }

    @Override
    public void onCreate(OftpPartnerView source) {

        try {

            validate();

            TradingPartner partner = buildPartner();

            createOperation.execute(this, managementService, partner);

        } catch (PartnerAliasException e) {

            model.showNameRequired();
        } catch (DuplicateNameException e) {

            model.showDuplicateName(view.getName());
        } catch (PartnerHostException e) {

            model.showHostRequired();
        } catch (PartnerPortException e) {

            model.showInvalidPort();
        }

    }

    @Override
    public void onUpdate(OftpPartnerView source) {

        try {

            validate();

            TradingPartner partner = buildPartner();

            updateOperation.execute(this, managementService, originalName, partner);

        } catch (PartnerAliasException e) {

            model.showNameRequired();
        } catch (DuplicateNameException e) {

            model.showDuplicateName(view.getName());
        } catch (PartnerHostException e) {

            model.showHostRequired();
        } catch (PartnerPortException e) {

            model.showInvalidPort();
        }

    }

    @Override
    public void onClose(OftpPartnerView source) {

        view.hide();
        reset();

        listener.onCancelled(this);
    }

    public void onKeyProviderChanged(CertificateDomain domain, KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public void onDomainChanged(CertificateDomain domain) { }

    public void onAddCompleted(AddPartnerOperation operation,
                          TradingPartner partner) {
        model.showPartnerCreated();
    }

    public void onAddCancelled(AddPartnerOperation operation) { }

    public void onUpdated(UpdatePartnerOperation operation,
                          TradingPartner partner) {

        view.hide();
        reset();

        listener.onPartnerSaved(this, partner);
    }

    public void onUpdateCancelled(UpdatePartnerOperation operation) { }

    private TradingPartner buildPartner() {
        return TradingPartner.oftpPartner(view.getName(),
                view.getCompany(), view.getEmail(), view.getHost(), view.getConnectionTimeout(), view.getUsername(),
                view.getPassword(), view.getSessionPassword(), view.getPort(), keyProvider,
                view.getEncryptionKeyAlias() != null ? new ServerKeyProvider(view.getEncryptionKeyAlias()) : null,
                view.getSigningKeyAlias() != null ? new ServerKeyProvider(view.getSigningKeyAlias()) : null,
                view.getAuthenticationKeyAlias() != null ? new ServerKeyProvider(view.getAuthenticationKeyAlias()) : null,
                view.getSecurityMode(), view.getCipherSuite().code);
    }

    private void reset() {
        view.clear();
        managementService = null;
        parentWindow = null;
        originalName = null;
        existingPartners = null;
        keyProvider = null;
    }

    private String[] findCertificateAliases() {

        CertificateMap certificates = parentWindow.getKeyStores().getCertificates();
        List<String> list = new LinkedList<String>();
            for (String alias : certificates.getAliases()) {
                CertificateRecord certificate = certificates.get(alias);
                if (keyAlgorithm.equals(certificate.getPublicKey().getAlgorithm())) {
                    list.add(alias);
                }
            }
        return list.toArray(new String[list.size()]);
    }

        private String[] findKeyPairAliases() {

        KeyPairMap keyPairs = parentWindow.getKeyStores().getKeyPairs();
        List<String> list = new LinkedList<String>();
            for (String alias : keyPairs.getAliases()) {
                KeyPairRecord keyPair = keyPairs.get(alias);
                if (keyAlgorithm.equals(keyPair.getPublic().getAlgorithm())) {
                    list.add(alias);
                }
            }
        return list.toArray(new String[list.size()]);
    }

        private static final String keyAlgorithm;
        static
            {
                // decodes the obfuscated algorithm name
                char[] c = "".toCharArray();
                for (int i = 0; i < c.length; i++) {
                    c[i] ^= "'l%[$".charAt(i % 5);
                }
                keyAlgorithm = new String(c).intern();
            }

    private void validate() throws DuplicateNameException,
            PartnerAliasException, PartnerHostException, PartnerPortException {
        validateName();
        validateAddress();
        validateUsername();
    }

    private void validateName() throws PartnerAliasException, DuplicateNameException {

        String name = view.getName();

        if (name.isEmpty()) {
            throw new PartnerAliasException();
        }

        for (TradingPartner partner : existingPartners) {
            if (partner.getName().equals(name)) {
                throw new DuplicateNameException();
            }
        }
    }

    private void validateAddress() throws PartnerHostException {
        if (view.getHost().isEmpty()) throw new PartnerHostException();
    }


    private void validateUsername() throws PartnerPortException {
        String port = view.getPort();
        if (port.isEmpty() || port.contains(" ")) throw new PartnerPortException();
    }
}
