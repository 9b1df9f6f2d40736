package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.filetransfer.Keys;

public interface KeysUpdateListener {
    public void onKeysSet(KeysUpdateTask task, Keys keys);

    public void onCancelled(KeysUpdateTask task);
}
