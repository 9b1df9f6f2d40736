package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyOperationListener2 {

    void onSuccess(KeyFileLoadTask task, Object result);

    void onFailure(KeyFileLoadTask task);
}
