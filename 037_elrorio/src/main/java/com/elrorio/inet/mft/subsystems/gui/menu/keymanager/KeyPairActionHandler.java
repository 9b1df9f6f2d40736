package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Checks;
import com.elrorio.util.gui.clipboard.ClipboardHandler;

import java.awt.Component;
import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class KeyPairActionHandler
    implements KeyManagerSettingsListener, KeyImportListener, PgpKeyGenerationListener, ExportTypeListener,
        KeyRingExportListener, PublicKeyExportListener, PgpSigningListener,
        PublicKeyRevocationListener, KeyActionTarget {

  public static KeyPairActionHandler create(Component source, ClipboardHandler clipboard, KeyManagerSettings model) {

    return new KeyPairActionHandler(
        model,
        KeyImportPresenter.create(source, clipboard),
        PgpKeyGenerationPresenter.create(source, clipboard),
        new ExportTypeDialog(source),
        KeyRingExportPresenter.create(source, clipboard),
        PublicKeyExportPresenter.create(source, clipboard),
        PgpSigningPresenter.create(source),
        new PublicKeyRevocationDialog(source),
        new KeyRemovalConfirmation(source)
    );
  }

  private final KeyManagerSettings model;
  private final KeyImportPresenter secretKeyDialog;
  private final PgpKeyGenerationPresenter generateDialog;
  private final ExportTypeDialog subkeyDialog;
  private final KeyRingExportPresenter keyConfirmer;
  private final PublicKeyExportPresenter publicKeyPublisher;
  private final PgpSigningPresenter publicKeyExporter;
  private final PublicKeyRevocationDialog publicKeyRevoker;
  private final KeyRemovalConfirmation keyRingRemover;

  private Map<String, PGPSecretKeyRing> secretKeyRings;
  private Map<String, PGPPublicKeyRing> publicKeyRings;

  private PGPSecretKeyRing secretKeyRing;

  public KeyPairActionHandler(KeyManagerSettings model, KeyImportPresenter secretKeyDialog,
                              PgpKeyGenerationPresenter generateDialog,
                              ExportTypeDialog subkeyDialog, KeyRingExportPresenter keyConfirmer,
                              PublicKeyExportPresenter publicKeyPublisher,
                              PgpSigningPresenter publicKeyExporter,
                              PublicKeyRevocationDialog publicKeyRevoker,
                              KeyRemovalConfirmation keyRingRemover) {

    Checks.notNull(model);
    this.model = model;

    Checks.notNull(secretKeyDialog);
    this.secretKeyDialog = secretKeyDialog;

    Checks.notNull(generateDialog);
    this.generateDialog = generateDialog;

    Checks.notNull(subkeyDialog);
    this.subkeyDialog = subkeyDialog;

    Checks.notNull(keyConfirmer);
    this.keyConfirmer = keyConfirmer;

    Checks.notNull(publicKeyPublisher);
    this.publicKeyPublisher = publicKeyPublisher;

    Checks.notNull(publicKeyExporter);
    this.publicKeyExporter = publicKeyExporter;

    Checks.notNull(publicKeyRevoker);
    this.publicKeyRevoker = publicKeyRevoker;

    Checks.notNull(keyRingRemover);
    this.keyRingRemover = keyRingRemover;
  }

  public void loadKeys(Keys keys) {
    model.setListener(this);
    model.reset();
    
    PgpKeystore keystore = keys.getPgpKeysSafe();
    
    this.secretKeyRings = new LinkedHashMap<String, PGPSecretKeyRing>(keystore.getSecretKeys());
    model.setSecretKeyRings(secretKeyRings);

    this.publicKeyRings = new LinkedHashMap<String, PGPPublicKeyRing>(keystore.getPublicKeys());
    model.setPublicKeyRings(publicKeyRings);
  }

  public PgpKeystore toKeystore() {
    return new PgpKeystore(publicKeyRings, secretKeyRings);
  }

  public void onAddSecretKeyRequested(KeyManagerSettings model) {
    secretKeyDialog.start(this, password, collectAliases());
  }

  public void onAddPublicKeyRequested(KeyManagerSettings model) {
    generateDialog.start(this, password, collectAliases());
  }

  public void onSecretKeySelected(KeyManagerSettings model, String alias,
                                  PGPSecretKeyRing secretKeyRing) {

    this.secretKeyRing = secretKeyRing;
    subkeyDialog.show(this);
  }

  public void onPublicKeyImported(KeyManagerSettings model, String alias,
                                  PGPPublicKeyRing publicKeyRing) {
    publicKeyPublisher.start(this, publicKeyRing);
  }

  public void onSecretKeyRemoved(KeyManagerSettings model, String alias,
                                 PGPSecretKeyRing secretKeyRing) {
    keyRingRemover.confirmSecretKeyRemoval(this, alias);
  }

  public void onPublicKeyRemoved(KeyManagerSettings model, String alias, PGPPublicKeyRing publicKeyRing) {
    keyRingRemover.confirmPublicKeyRemoval(this, alias);
  }

  public void onPublicKeyExported(KeyManagerSettings model, String alias,
                                  PGPPublicKey publicKey) {

    publicKeyExporter.start(this, alias, publicKey, secretKeyRings.values(), password);
  }

  public void onPublicKeyRevoked(KeyManagerSettings model, String alias,
                                 PGPPublicKey publicKey) {

    publicKeyRevoker.setKey(publicKey, secretKeyRings.values());
    publicKeyRevoker.show(this);
  }

  public void onPublicKeyAdded(KeyImportPresenter view, String alias, PGPPublicKeyRing publicKeyRing) {
    publicKeyRings.put(alias, publicKeyRing);
    model.setPublicKeyRings(publicKeyRings);
  }

  public void onSecretKeyAdded(KeyImportPresenter view, String alias,
                               PGPSecretKeyRing secretKeyRing) {

    secretKeyRings.put(alias, secretKeyRing);
    model.setSecretKeyRings(secretKeyRings);
  }

  public void onSecretKeyDialogClosed(KeyImportPresenter view) {
  }

  public void onSecretKeyGenerated(PgpKeyGenerationPresenter view, String alias,
                                   PGPSecretKeyRing secretKeyRing) {

    secretKeyRings.put(alias, secretKeyRing);
    model.setSecretKeyRings(secretKeyRings);
  }

  public void onGenerateDialogClosed(PgpKeyGenerationPresenter view) {
  }

  public void onSubkeyConfirmed(ExportTypeDialog view) {
    subkeyDialog.close();
    if (subkeyDialog.isSecretKeyExport()) {
      keyConfirmer.start(this, secretKeyRing, password);
    } else {
      publishPublicKey();
    }
  }

  public void onSubkeyCancelled(ExportTypeDialog view) {
    subkeyDialog.close();
  }

  public void onPublicKeyDialogClosed(KeyRingExportPresenter view) {
  }

  public void onPublicKeyDialogCancelled(KeyRingExportPresenter view) {
  }

  public void onPublicKeyViewClosed(PublicKeyExportPresenter view) {
  }

  public void onPublicKeyImportedFromFile(PgpSigningPresenter view, String alias,
                                          PGPPublicKeyRing publicKeyRing) {

    publicKeyRings.put(alias, publicKeyRing);
    model.setPublicKeyRings(publicKeyRings);
  }

  public void onImportDialogClosed(PgpSigningPresenter view) {
  }

  public void onRevokeDialogClosed(PublicKeyRevocationDialog view) {
    publicKeyRevoker.close();
  }

  public void removeSecretKey(String alias) {
    this.secretKeyRings.remove(alias);
    model.setSecretKeyRings(secretKeyRings);
  }

  public void removePublicKey(String alias) {
    this.publicKeyRings.remove(alias);
    model.setPublicKeyRings(publicKeyRings);
  }

  public void onDone() {
  }

  private Collection<String> collectAliases() {
    Collection<String> aliases = new HashSet<String>();
    aliases.addAll(secretKeyRings.keySet());
    aliases.addAll(publicKeyRings.keySet());

    return aliases;
  }

  private void publishPublicKey() {
    try {
      PGPPublicKeyRing publicKeyRing = buildPublicKeyRing();
      publicKeyPublisher.start(this, publicKeyRing);
    } catch (Exception e) {
      // nothing is exported when the public key ring cannot be built
    }
  }

  private PGPPublicKeyRing buildPublicKeyRing()
      throws Exception {

    PGPKeyPair masterKeyPair = new PGPKeyPair(
        secretKeyRing.getPublicKey(),
        secretKeyRing.getSecretKey().extractPrivateKey(
            new JcePBESecretKeyDecryptorBuilder(
                new JcaPGPDigestCalculatorProviderBuilder()
                    .setProvider(providerName)
                    .build()
            ).setProvider(providerName).build(password)
        )
    );

    PGPKeyRingGenerator generator = new PGPKeyRingGenerator(
        16,
        masterKeyPair,
        masterKeyPair.getPublicKey().getUserIDs().next().toString(),
        0,
        null,
        true,
        null,
        null,
        new SecureRandom(),
        providerName
    );

    int i = 0;
    Iterator userIds = secretKeyRing.getSecretKeys();
    while (userIds.hasNext()) {
      PGPSecretKey key = (PGPSecretKey) userIds.next();
      if (i++ == 0) {
        continue;
      }

      generator.addSubKey(
          new PGPKeyPair(
              key.getPublicKey(),
              key.extractPrivateKey(
                  new JcePBESecretKeyDecryptorBuilder(
                      new JcaPGPDigestCalculatorProviderBuilder()
                          .setProvider(providerName)
                          .build()
                  ).setProvider(providerName).build(password)
              )
          )
      );
    }

    return generator.generatePublicKeyRing();
  }

  private static final char[] password = "".toCharArray();
  private static final String providerName = "";

}
