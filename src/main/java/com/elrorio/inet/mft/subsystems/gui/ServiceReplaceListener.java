package com.elrorio.inet.mft.subsystems.gui;

public interface ServiceReplaceListener {
    void onReplaceCompleted(ServiceReplaceTask task);

    void onReplaceCancelled(ServiceReplaceTask task);
}
