package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.Keys;

public interface KeyStoreListener2 {

    void onRecordAdded(KeyUploadTask task, Keys item);

    void onRecordRemoved(KeyUploadTask task);
}
