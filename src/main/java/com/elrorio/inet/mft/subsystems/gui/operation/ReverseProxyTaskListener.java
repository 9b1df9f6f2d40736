package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.util.resources.ResourceDescriptor;

public interface ReverseProxyTaskListener {
    void onCompleted(StoreReverseProxyTask task, ResourceDescriptor resourceDescriptor);
    void onCancelled(StoreReverseProxyTask task);
}
