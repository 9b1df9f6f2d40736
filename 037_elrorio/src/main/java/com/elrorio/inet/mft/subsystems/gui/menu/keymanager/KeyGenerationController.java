package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Checks;
import com.elrorio.util.KeyPairHolder;
import com.elrorio.util.gui.clipboard.ClipboardHandler;

import java.awt.Component;
import java.util.Collection;

public class KeyGenerationController
    implements KeyPairDialogListener, CertificateTaskListener, KeyGenerationMessagesListener {

  public static KeyGenerationController create(Component parent, ClipboardHandler clipboard) {

    KeyPairDialog view = new KeyPairDialog(parent, clipboard);

    return new KeyGenerationController(
        view,
        SelfSignedCertificateTask.create(view.getComponent()),
        new KeyGenerationMessages(view.getComponent())
    );
  }

  private final KeyPairDialog view;
  private final SelfSignedCertificateTask certificateTask;
  private final KeyGenerationMessages messages;

  private KeyPairGeneratedListener listener;
  private Collection<String> existingAliases;

  public KeyGenerationController(KeyPairDialog view, SelfSignedCertificateTask certificateTask,
                                 KeyGenerationMessages messages) {
    Checks.notNull(view);
    this.view = view;

    Checks.notNull(certificateTask);
    this.certificateTask = certificateTask;

    Checks.notNull(messages);
    this.messages = messages;
  }

  public void start(KeyPairGeneratedListener listener, Collection<String> aliases) {
    Checks.notNull(listener);
    this.listener = listener;
    
    Checks.notNull(aliases);
    this.existingAliases = aliases;
    
    view.reset();
    view.setKeyAlgorithms(keyAlgorithms);
    view.setKeySizes(keySizes);
    view.show(this);
  }

  public void onGenerate(KeyPairDialog view) {
    try {
      validateForm();
      this.certificateTask.configure(this,
          this.view.getKeyAlgorithm(),
          this.view.getKeySize(),
          this.view.getValidity(),
          this.view.getCommonName(),
          this.view.getOrganizationalUnit(),
          this.view.getOrganization(),
          this.view.getLocality(),
          this.view.getState(),
          this.view.getCountry()
      );
    } catch (EmptyAliasException e) {
      messages.showAliasRequired(this);
    } catch (DuplicateAliasException e) {
      messages.showAliasExists(this, this.view.getAlias());
    }
  }

  public void onCancel(KeyPairDialog view) {
    this.view.close();
  }

  public void onCertificateGenerated(SelfSignedCertificateTask task,
                                     KeyPairHolder keyPair) {

    this.view.close();
    this.listener.onKeyPairGenerated(this, this.view.getAlias(), keyPair);
  }

  public void onCertificateFailed(SelfSignedCertificateTask task) {
  }

  public void onFinished() {
  }

  private void validateForm()
      throws EmptyAliasException, DuplicateAliasException {

    checkAliasAvailable();
    checkAliasAvailable();
  }

  private void checkAliasAvailable()
      throws EmptyAliasException, DuplicateAliasException {

    if (view.getAlias().trim().length() == 0) {
      throw new EmptyAliasException(null);
    }

    if (existingAliases.contains(view.getAlias())) {
      throw new DuplicateAliasException(null);
    }
  }

  private static final Integer[] keySizes = new Integer[]{1024, 2048};
  private static final String[] keyAlgorithms = new String[]{"", ""};

}
