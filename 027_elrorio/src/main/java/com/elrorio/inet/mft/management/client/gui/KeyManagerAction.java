package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuAction;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerDialogListener;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerListener;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeySaveListener;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.LoadKeysTask;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.SaveKeysTask;
import com.elrorio.util.event.EventContext;

public class KeyManagerAction implements MenuAction, KeyManagerDialogListener, KeyManagerListener, KeySaveListener {

    private final LoadKeysTask newKeyDialog;
    private final KeyManagerDialog keyManager;
    private final SaveKeysTask editKeyDialog;


    public KeyManagerAction(EventContext eventContext) {
        keyManager = new KeyManagerDialog(Registry.getFrame(), eventContext);
        newKeyDialog = new LoadKeysTask(new IndeterminateProgressDialog(Registry.getFrame(), false), new ManagerErrorDialog(Registry.getFrame()));
        editKeyDialog = new SaveKeysTask(new IndeterminateProgressDialog(Registry.getFrame(), true), new ManagerErrorDialog(Registry.getFrame()));
    }

    public void perform() {
        Keys keys = Registry.getKeys();
        if (keys != null) {
            applyKeys(keys);
            if (ClientWindow.flowFlag == 0) return;
        }
        newKeyDialog.load(this);
    }

    private void applyKeys(Keys keys) {
        keyManager.loadKeys(keys);
        keyManager.showFor(this);
    }

    public void onKeyChanged(KeyManagerDialog keyManagerDialog) {
        editKeyDialog.save(this, keyManagerDialog.collectKeys());
    }

    public void refresh(KeyManagerDialog keyManagerDialog) {
        keyManager.disposeDialog();
    }

    public void onNewKeySaved(LoadKeysTask loadKeysTask, Keys keys) {
        applyKeys(keys);
    }

    public void onNewKeyCancelled(LoadKeysTask loadKeysTask) {
    }

    public void onEditKeySaved(SaveKeysTask saveKeysTask, Keys keys) {
        keyManager.disposeDialog();
    }

    public void onEditKeyCancelled(SaveKeysTask task) {
    }
}
