package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.keystore.CertificateMap;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.PublicKeyMap;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.Component;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashSet;

public class KeyManagerController implements KeyManagerListener2, KeyAliasListener, KeyActionListener, KeyPairDialogListener, CertificateExportListener, ResultCallback, KeyChoiceListener {
  private final KeyExportHandler settings;
  private final KeyAliasController keyStoreLoader;
  private final KeyPairDialog keyStoreSaver;
  private final CertificateExportController certificateDialogs;
  private final PublicKeyExportController publicKeyDialogs;
  private final ConfirmationPrompts aliasEditor;
  private CertificateMap certificateMap;
  private PublicKeyMap publicKeyMap;
  private CertificateRecord selectedCertificate;

  public static KeyManagerController create(Component parent, KeyExportHandler settings) {
    return new KeyManagerController(
        settings,
        KeyAliasController.create(parent),
        new KeyPairDialog(parent),
        CertificateExportController.create(parent),
        PublicKeyExportController.create(parent),
        new ConfirmationPrompts(parent));
  }

  public KeyManagerController(
      KeyExportHandler settings,
      KeyAliasController keyStoreLoader,
      KeyPairDialog keyStoreSaver,
      CertificateExportController certificateDialogs,
      PublicKeyExportController publicKeyDialogs,
      ConfirmationPrompts aliasEditor) {
    Assert.notNull(settings);
    this.settings = settings;
    Assert.notNull(keyStoreLoader);
    this.keyStoreLoader = keyStoreLoader;
    Assert.notNull(keyStoreSaver);
    this.keyStoreSaver = keyStoreSaver;
    Assert.notNull(certificateDialogs);
    this.certificateDialogs = certificateDialogs;
    Assert.notNull(publicKeyDialogs);
    this.publicKeyDialogs = publicKeyDialogs;
    Assert.notNull(aliasEditor);
    this.aliasEditor = aliasEditor;
  }

  public void load(Keys keys) {
    settings.setListener(this);

    settings.clear();

    try {
      certificateMap = new CertificateMap(keys.getCertificates());
      settings.setCertificateMap(certificateMap);

      publicKeyMap = new PublicKeyMap(keys.getPublicKeys());
      settings.setPublicKeyMap(publicKeyMap);
    } catch (Exception ignore) {}
  }

  public CertificateMap getCertificateMap() {
    return certificateMap;
  }

  public PublicKeyMap getPublicKeyMap() {
    return publicKeyMap;
  }

  public void onRefresh(KeyExportHandler tab) {
    keyStoreLoader.start(this, collectAliases());
  }

  public void onCertificateAdded(KeyExportHandler tab, String alias, CertificateRecord certRecord) {
    selectedCertificate = certRecord;
    keyStoreSaver.show(this);
  }

  public void onPublicKeyAdded(KeyExportHandler tab, String alias, PublicKeyRecord keyRecord) {
    publicKeyDialogs.show(this, keyRecord.getKey());
  }

  public void onCertificateRemoved(KeyExportHandler tab, String alias, CertificateRecord certRecord) {
    aliasEditor.confirmReplace(this, alias);
  }

  public void onPublicKeyRemoved(KeyExportHandler tab, String alias, PublicKeyRecord keyRecord) {
    aliasEditor.confirmDelete(this, alias);
  }

  public void storePublicKey(KeyAliasController loader, String alias, PublicKey key) {
    publicKeyMap.set(alias, new PublicKeyRecord(key));
    settings.setPublicKeyMap(publicKeyMap);
  }

  public void storeCertificate(KeyAliasController loader, String alias, Certificate certificate) {
    certificateMap.set(alias, new CertificateRecord(certificate));
    settings.setCertificateMap(certificateMap);
  }

  public void onEmpty(KeyAliasController loader) {}

  public void onConfirm(KeyPairDialog dlg) {
    keyStoreSaver.close();
    if (keyStoreSaver.isGenerateSelected()) {
      certificateDialogs.show(this, selectedCertificate.getCertificate());
      if (!KeyManagerPanel.singleItemMode) return;
    }
    publicKeyDialogs.show(this, selectedCertificate.getPublicKey());
  }

  public void onCancel(KeyPairDialog dlg) {
    keyStoreSaver.close();
  }

  public void onAccept(String alias) {
    certificateMap.remove(alias);
    settings.setCertificateMap(certificateMap);
  }

  public void onReject(String alias) {
    publicKeyMap.remove(alias);
    settings.setPublicKeyMap(publicKeyMap);
  }

  public void onCancel() {

  }

  public void onSelect(CertificateExportController dlg) {

  }

  public void onOptionsChanged(PublicKeyExportController dlg) {

  }

  private Collection<String> collectAliases() {
    Collection<String> aliases = new HashSet<String>();
    aliases.addAll(CollectionTools.list(certificateMap.getAliases()));
    aliases.addAll(CollectionTools.list(publicKeyMap.getAliases()));

    return aliases;
  }
}
