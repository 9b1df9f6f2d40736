package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.SimpleErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerCallback;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeyManagerListener;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeysLoadTask;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeysSaveTask;
import com.elrorio.inet.mft.subsystems.gui.menu.keymanager.KeysTaskListener;
import com.elrorio.util.event.EventContext;

public class KeyManagerMenu implements MenuItemAction, KeyManagerListener, KeyManagerCallback, KeysTaskListener {

	private final KeyManagerDialog keyManager;
	private final KeysLoadTask importDialog;
	private final KeysSaveTask exportDialog;
	
	public KeyManagerMenu(EventContext eventContext) {
		keyManager = new KeyManagerDialog(Registry.getFrame(), eventContext);
		importDialog = new KeysLoadTask(new IndeterminateProgressDialog(Registry.getFrame(), false), new SimpleErrorDialog(Registry.getFrame()));
		exportDialog = new KeysSaveTask(new IndeterminateProgressDialog(Registry.getFrame(), true), new SimpleErrorDialog(Registry.getFrame()));
	}
	
	public void execute() {
		Keys keys = Registry.getKeys();
		if (keys != null) {
			applyKeys(keys);
			if (MainWindow.flag == 0)
				return;
		}
		importDialog.execute(this);
	}

	private void applyKeys(Keys keys) {
		keyManager.setKeys(keys);
		keyManager.show(this);
	}

	public void onConfirm(KeyManagerDialog sender) {
		exportDialog.execute(this, sender.getKeys());
	}

	public void onCancel(KeyManagerDialog sender) {
		keyManager.hide();
	}

	public void keysChanged(KeysLoadTask sender, Keys keys) {
		applyKeys(keys);
	}

	public void closed(KeysLoadTask sender) {
	}

	public void onCompleted(KeysSaveTask sender, Keys keys) {
		keyManager.hide();
	}

	public void onCancelled(KeysSaveTask sender) {
	}

}
