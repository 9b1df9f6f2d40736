package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.util.Checks;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.certificate.CertificateHolder;
import com.elrorio.util.certificate.CertificateStore;
import com.elrorio.util.certificate.PublicKeyHolder;
import com.elrorio.util.certificate.PublicKeyStore;
import com.elrorio.util.gui.clipboard.ClipboardHandler;

import java.awt.Component;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashSet;

public class KeyManagerPanel implements KeyManagerListener, KeyModelListener, KeySelectionListener, ResultListener, KeyFileListener, KeyPairListener {
    private final KeyModel model;
    private final CertificateImporter certificateImporter;
    private final KeySelection publicKeyImporter;
    private final KeyFileHandler keyFileHandler;
    private final KeyPairHandler keyPairHandler;
    private final KeyListHandler keyListHandler;
    private CertificateStore hostCertificates2;
    private PublicKeyStore hostPublicKeys;
    private CertificateHolder selectedCertificate;

    public static KeyManagerPanel create(Component parent, ClipboardHandler clipboard, KeyModel model) {
        return new KeyManagerPanel(model, CertificateImporter.create(parent, clipboard), new KeySelection(parent), KeyFileHandler.create(parent, clipboard), KeyPairHandler.create(parent, clipboard), new KeyListHandler(parent));
    }

    public KeyManagerPanel(KeyModel model, CertificateImporter certificateImporter, KeySelection publicKeyImporter, KeyFileHandler keyFileHandler, KeyPairHandler keyPairHandler, KeyListHandler keyListHandler) {
        Checks.notNull(model);
        this.model = model;
        Checks.notNull(certificateImporter);
        this.certificateImporter = certificateImporter;
        Checks.notNull(publicKeyImporter);
        this.publicKeyImporter = publicKeyImporter;
        Checks.notNull(keyFileHandler);
        this.keyFileHandler = keyFileHandler;
        Checks.notNull(keyPairHandler);
        this.keyPairHandler = keyPairHandler;
        Checks.notNull(keyListHandler);
        this.keyListHandler = keyListHandler;
    }

    public void loadKeys(Keys keys) {
        this.model.setListener(this);
        this.model.clear();
        this.hostCertificates2 = new CertificateStore(keys.getHostCertificatesSafe());
        this.model.setCertificates(this.hostCertificates2);
        this.hostPublicKeys = new PublicKeyStore(keys.getHostPublicKeysSafe());
        this.model.setPublicKeys(this.hostPublicKeys);
    }

    public CertificateStore getHostCertificates() {
        return this.hostCertificates2;
    }

    public PublicKeyStore getHostPublicKeys() {
        return this.hostPublicKeys;
    }

    public void onKeysChanged(KeyModel keyModel) {
        this.certificateImporter.open(this, this.collectHostKeyNames());
    }

    public void onCertificateSelected(KeyModel keyModel, String name, CertificateHolder certificate) {
        this.selectedCertificate = certificate;
        this.publicKeyImporter.show(this);
    }

    public void onPublicKeySelected(KeyModel keyModel, String name, PublicKeyHolder publicKeyHolder) {
        this.keyPairHandler.export(this, publicKeyHolder.getPublicKey());
    }

    public void onCertificateDeselected(KeyModel keyModel, String name, CertificateHolder certificate) {
        this.keyListHandler.confirmCertificateRemoval(this, name);
    }

    public void onPublicKeyDeselected(KeyModel keyModel, String name, PublicKeyHolder publicKeyHolder) {
        this.keyListHandler.confirmPublicKeyRemoval(this, name);
    }

    public void addPublicKey(CertificateImporter certificateImporter, String name, PublicKey publicKey) {
        this.hostPublicKeys.put(name, new PublicKeyHolder(publicKey));
        this.model.setPublicKeys(this.hostPublicKeys);
    }

    public void addCertificate(CertificateImporter certificateImporter, String name, Certificate certificate) {
        this.hostCertificates2.put(name, new CertificateHolder(certificate));
        this.model.setCertificates(this.hostCertificates2);
    }

    public void onImportDone(CertificateImporter certificateImporter) {
    }

    public void onSelectionChanged(KeySelection keySelection) {
        this.publicKeyImporter.close();
        if (this.publicKeyImporter.isCertificateSelected()) {
            this.keyFileHandler.export(this, this.selectedCertificate.getCertificate());
            if (KeyManagerSettings.flag == 0) return;
        }
        this.keyPairHandler.export(this, this.selectedCertificate.getPublicKey());
    }

    public void onSelectionCleared(KeySelection keySelection) {
        this.publicKeyImporter.close();
    }

    public void removeCertificate(String name) {
        this.hostCertificates2.remove(name);
        this.model.setCertificates(this.hostCertificates2);
    }

    public void removePublicKey(String name) {
        this.hostPublicKeys.remove(name);
        this.model.setPublicKeys(this.hostPublicKeys);
    }

    public void onClear() {
    }

    public void onResult(KeyFileHandler keyFileHandler) {
    }

    public void onKeyPairHandlerReady(KeyPairHandler keyPairHandler) {
    }

    private Collection<String> collectHostKeyNames() {
        Collection names = new HashSet();
        names.addAll(CollectionUtils.toList(this.hostCertificates2.getAliases()));
        names.addAll(CollectionUtils.toList(this.hostPublicKeys.getAliases()));
        return names;
    }
}
