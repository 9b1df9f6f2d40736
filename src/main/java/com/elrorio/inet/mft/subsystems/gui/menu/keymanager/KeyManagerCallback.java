package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.filetransfer.Keys;

public interface KeyManagerCallback {

    void keysChanged(KeysLoadTask task, Keys keys);

    void closed(KeysLoadTask task);
}
