package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysListener;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetKeysTask;
import com.elrorio.util.Assert;

import java.awt.Component;

public class KeyManagerPresenter implements MenuItemHandler, KeyEventListener, TabbedDialogListener, KeysTaskListener, KeysListener {
  private final TabbedDialog host;
  private final KeyManagerController2 keyLoader;
  private final KeyStoreController keyStoreController;
  private final KeyManagerController keyManagerController;
  private final KeyDisplayController keyDisplayController;
  private final KeyTreeController keyTreeController;
  private final KeysPanel certificateOperation;
  private final SetKeysTask keyOperation;
  private Keys keys;

  public static KeyManagerPresenter create(Component parent) {
    TabbedDialog host = new TabbedDialog(parent);

    KeyPairController keyPairPanel = new KeyPairController();
    host.addTab(keyPairPanel);
    KeyExportHandler keyExportPanel = new KeyExportHandler();
    host.addTab(keyExportPanel);

    KeyPanel2 keyManagerPanel = new KeyPanel2();
    host.addTab(keyManagerPanel);

    KeyManagerPanel pgpKeysPanel = new KeyManagerPanel();
    host.addTab(pgpKeysPanel);

    KeyManagerFrame keyTreePanel = new KeyManagerFrame();
    host.addTab(keyTreePanel);

    return new KeyManagerPresenter(
        host,
        KeyManagerController2.create(host.getDialog(), keyPairPanel),
        KeyStoreController.create(host.getDialog(), keyManagerPanel),
        KeyManagerController.create(host.getDialog(), keyExportPanel),
        KeyDisplayController.create(host.getDialog(), pgpKeysPanel),
        KeyTreeController.create(host.getDialog(), keyTreePanel),
        KeysPanel.create(host.getDialog()),
        SetKeysTask.create(host.getDialog()));
  }

  public KeyManagerPresenter(
      TabbedDialog host,
      KeyManagerController2 keyLoader,
      KeyStoreController keyStoreController,
      KeyManagerController keyManagerController,
      KeyDisplayController keyDisplayController,
      KeyTreeController keyTreeController,
      KeysPanel certificateOperation,
      SetKeysTask keyOperation) {
    Assert.notNull(host);
    this.host = host;
    Assert.notNull(keyLoader);
    this.keyLoader = keyLoader;
    Assert.notNull(keyStoreController);
    this.keyStoreController = keyStoreController;
    Assert.notNull(keyManagerController);
    this.keyManagerController = keyManagerController;
    Assert.notNull(keyDisplayController);
    this.keyDisplayController = keyDisplayController;
    Assert.notNull(keyTreeController);
    this.keyTreeController = keyTreeController;
    Assert.notNull(certificateOperation);
    this.certificateOperation = certificateOperation;
    Assert.notNull(keyOperation);
    this.keyOperation = keyOperation;
  }

  public void handle(MenuItemAction actionContext) {
    keys = Registry.getKeys();

    if (keys != null) {
      distributeKeys();
      host.show(this);
      if (!KeyManagerPanel.singleItemMode) return;
    }
    certificateOperation.execute(this);
  }

  public void onAdd(TabbedDialog dialog) {
    try {
      Keys keys = buildKeys();
      keyOperation.execute(this, keys);
    } catch (Exception ignore) {}
  }

  public void onRemove(TabbedDialog dialog) {
    host.close();
  }

  public void completed(KeysPanel panel, Keys keys) {
    this.keys = keys;
    distributeKeys();
    host.show(this);
  }

  public void cancelled(KeysPanel panel) {}

  public void onKeysReady(SetKeysTask task, Keys keys) {
    host.close();
  }

  public void onKeysDone(SetKeysTask task) {}

  private void distributeKeys() {
    keyLoader.loadKeys(keys);
    keyStoreController.load(keys);
    keyManagerController.load(keys);
    keyDisplayController.load(keys);
    keyTreeController.load(keys);
  }

  private Keys buildKeys() throws Exception {
    return new Keys(
        keyStoreController.getCertificateMap(),
        keyStoreController.getPublicKeyMap(),
        keyManagerController.getCertificateMap(),
        keyManagerController.getPublicKeyMap(),
        keyLoader.getKeyPairMap(),
        keyDisplayController.getPgpKeys()
    );
  }
}
