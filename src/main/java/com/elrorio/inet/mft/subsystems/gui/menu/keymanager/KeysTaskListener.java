package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Keys;

public interface KeysTaskListener {

	void onCompleted(KeysSaveTask task, Keys keys);

	void onCancelled(KeysSaveTask task);
}
