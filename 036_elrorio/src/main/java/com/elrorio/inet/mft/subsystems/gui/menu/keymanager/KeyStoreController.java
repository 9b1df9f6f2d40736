package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.Component;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashSet;

public class KeyStoreController implements CertificateActionHandler, KeyStoreObserver, HostObserver, CertificateObserver, PublicKeyObserver, ImportObserver {

    private final CertificateKeyPanel keyStore;
    private final KeyImportActions importActions;
    private final HostDialog hostDialog;
    private final CertificateActions certificateActions;
    private final PublicKeyActions publicKeyActions;
    private final KeyRemovalActions removeActions;

    private CertificateMap certificates;
    private PublicKeyMap publicKeys;
    private CertificateRecord selectedEntry;

    public static KeyStoreController create(Component dialogOwner, ClipboardFieldSupport clipboard, CertificateKeyPanel keyStore) {
        KeyStoreController controller = new KeyStoreController(keyStore,
                KeyImportActions.create(dialogOwner, clipboard),
                new HostDialog(dialogOwner),
                CertificateActions.create(dialogOwner, clipboard),
                PublicKeyActions.create(dialogOwner, clipboard),
                new KeyRemovalActions(dialogOwner));
        return controller;
    }

    public KeyStoreController(CertificateKeyPanel keyStore, KeyImportActions importActions, HostDialog hostDialog, CertificateActions certificateActions, PublicKeyActions publicKeyActions, KeyRemovalActions removeActions) {
        Preconditions.checkNotNull(keyStore);
        this.keyStore = keyStore;
        Preconditions.checkNotNull(importActions);
        this.importActions = importActions;
        Preconditions.checkNotNull(hostDialog);
        this.hostDialog = hostDialog;
        Preconditions.checkNotNull(certificateActions);
        this.certificateActions = certificateActions;
        Preconditions.checkNotNull(publicKeyActions);
        this.publicKeyActions = publicKeyActions;
        Preconditions.checkNotNull(removeActions);
        this.removeActions = removeActions;
    }

    public void load(Keys keys) {
        keyStore.setHandler(this);
        keyStore.reset();

        certificates = new CertificateMap(keys.getCertificates());
        keyStore.loadCertificates(certificates);

        publicKeys = new PublicKeyMap(keys.getPublicKeys());
        keyStore.loadPublicKeys(publicKeys);
    }

    public CertificateMap getCertificates() {
        return certificates;
    }

    public PublicKeyMap getPublicKeys() {
        return publicKeys;
    }

    @Override
    public void onKeyStoreSaved(CertificateKeyPanel panel) {
        importActions.showImportDialog(this, getAliases());
    }

    @Override
    public void onCertificateSelected(CertificateKeyPanel panel, String alias, CertificateRecord record) {
        selectedEntry = record;
        hostDialog.show(this);
    }

    @Override
    public void onPublicKeySelected(CertificateKeyPanel panel, String alias, PublicKeyRecord record) {
        publicKeyActions.show(this, record.getKey());
    }

    @Override
    public void onCertificateDeleted(CertificateKeyPanel panel, String alias, CertificateRecord record) {
        removeActions.confirmCertificateRemoval(this, alias);
    }

    @Override
    public void onPublicKeyDeleted(CertificateKeyPanel panel, String alias, PublicKeyRecord record) {
        removeActions.confirmPublicKeyRemoval(this, alias);
    }

    @Override
    public void addPublicKey(KeyImportActions importactions, String alias, PublicKey key) {
        publicKeys.set(alias, new PublicKeyRecord(key));
        keyStore.loadPublicKeys(publicKeys);
    }

    @Override
    public void addCertificate(KeyImportActions importactions, String alias, Certificate certificate) {
        certificates.set(alias, new CertificateRecord(certificate));
        keyStore.loadCertificates(certificates);
    }

    @Override
    public void onImport(KeyImportActions importactions) {
    }

    @Override
    public void onExport(HostDialog hostdialog) {
        hostDialog.close();
        if (hostDialog.isCertificateSelected()) {
            certificateActions.show(this, selectedEntry.getCertificate());
            if (AppSettings.mode == 0) {
                return;
            }
        }
        publicKeyActions.show(this, selectedEntry.getPublicKey());
    }

    @Override
    public void onHostRemove(HostDialog hostdialog) {
        hostDialog.close();
    }

    @Override
    public void removeCertificate(String certificateAlias) {
        certificates.remove(certificateAlias);
        keyStore.loadCertificates(certificates);
    }

    @Override
    public void removePublicKey(String publicKeyAlias) {
        publicKeys.remove(publicKeyAlias);
        keyStore.loadPublicKeys(publicKeys);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onCertificateDialogClosed(CertificateActions dialog) {
    }

    @Override
    public void onPublicKeyDialogClosed(PublicKeyActions dialog) {
    }

    private Collection<String> getAliases() {
        Collection aliases = new HashSet();
        aliases.addAll(ListUtils.toList(certificates.getAliases()));
        aliases.addAll(ListUtils.toList(publicKeys.getAliases()));
        return aliases;
    }
}
