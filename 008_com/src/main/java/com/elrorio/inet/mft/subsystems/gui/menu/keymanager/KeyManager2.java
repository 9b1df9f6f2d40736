package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.MenuActionHandler;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysListener;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysTask;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysUpdateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.KeysUpdateTask;
import com.elrorio.util.Assert;

import java.awt.Component;

public class KeyManager2 implements MenuActionHandler, KeyActionHandler, KeyManagerDialogHandler, KeysListener, KeysUpdateListener {

    private final KeyManagerDialog controller;
    private final ServerKeyPairManager secretKeyStore;
    private final ClientKeyStoreManager publicKeyStore;
    private final KeyManagerController2 keyPairStore;
    private final KeyManagerPresenter keyRingStore;
    private final KeysSummaryController trustStore;
    private final KeysTask keysTask;
    private final KeysUpdateTask keysUpdateTask;
    private Keys keys;

    public static KeyManager2 create(Component owner) {
        KeyManagerDialog controller = new KeyManagerDialog(owner);
        
        KeyPairPanel secretKeyStore = new KeyPairPanel();
        controller.addTab(secretKeyStore);

        KeyManagerPanel2 keyPairStore = new KeyManagerPanel2();
        controller.addTab(keyPairStore);

        KeyManagerPanel3 publicKeyStore = new KeyManagerPanel3();
        controller.addTab(publicKeyStore);

        KeyManagerPanel keyRingStore = new KeyManagerPanel();
        controller.addTab(keyRingStore);

        KeysSummaryPanel trustStore = new KeysSummaryPanel();
        controller.addTab(trustStore);

        return new KeyManager2(
            controller,
            ServerKeyPairManager.create(controller.getDialog(), secretKeyStore),
            ClientKeyStoreManager.create(controller.getDialog(), publicKeyStore),
            KeyManagerController2.create(controller.getDialog(), keyPairStore),
            KeyManagerPresenter.create(controller.getDialog(), keyRingStore),
            KeysSummaryController.create(controller.getDialog(), trustStore),
            KeysTask.create(controller.getDialog()),
            KeysUpdateTask.create(controller.getDialog())
        );
    }

    public KeyManager2(KeyManagerDialog controller, ServerKeyPairManager secretKeyStore, ClientKeyStoreManager publicKeyStore, KeyManagerController2 keyPairStore, KeyManagerPresenter keyRingStore, KeysSummaryController trustStore, KeysTask keysTask, KeysUpdateTask keysUpdateTask) {
        Assert.notNull(controller);
        this.controller = controller;

        Assert.notNull(secretKeyStore);
        this.secretKeyStore = secretKeyStore;

        Assert.notNull(publicKeyStore);
        this.publicKeyStore = publicKeyStore;

        Assert.notNull(keyPairStore);
        this.keyPairStore = keyPairStore;

        Assert.notNull(keyRingStore);
        this.keyRingStore = keyRingStore;

        Assert.notNull(trustStore);
        this.trustStore = trustStore;

        Assert.notNull(keysTask);
        this.keysTask = keysTask;

        Assert.notNull(keysUpdateTask);
        this.keysUpdateTask = keysUpdateTask;
    }

    public void onAction(MenuEntry menuEntry) {
        keys = Registry.getKeys();
        if (keys != null) {
            applyKeys();
            controller.open(this);

            if (!KeyManagerPanel.skipLoop) {
                return;
            }
        }

        keysTask.execute(this);
    }

    public void onFirstAction(KeyManagerDialog keyManagerDialog) {
        try {
            Keys keys = createKeys();
            keysUpdateTask.execute(this, keys);
        } catch (Exception ignore) {}
    }

    public void onSecondAction(KeyManagerDialog keyManagerDialog) {
        controller.close();
    }

    public void onCompleted(KeysTask keysTask, Keys keys) {
        this.keys = keys;
        applyKeys();

        controller.open(this);
    }

    public void onCancelled(KeysTask keysTask) {}

    public void onKeysSet(KeysUpdateTask keysUpdateTask, Keys keys) {
        controller.close();
    }

    public void onCancelled(KeysUpdateTask keysUpdateTask) {}

    private void applyKeys() {
        secretKeyStore.loadKeys(keys);
        publicKeyStore.loadKeys(keys);
        keyPairStore.loadKeys(keys);
        keyRingStore.loadKeys(keys);
        trustStore.loadKeys(keys);
    }

    private Keys createKeys() throws Exception {
        return new Keys(publicKeyStore.getCertificateMap(), publicKeyStore.getPublicKeyMap(), keyPairStore.getCertificateMap(), keyPairStore.getPublicKeyMap(), secretKeyStore.getKeyPairMap(), keyRingStore.getKeystore());
    }
}
