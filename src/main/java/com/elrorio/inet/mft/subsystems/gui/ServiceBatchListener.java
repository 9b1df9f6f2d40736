package com.elrorio.inet.mft.subsystems.gui;

public interface ServiceBatchListener {
    void onBatchCompleted(ServiceBatchUpdateTask task);

    void onBatchCancelled(ServiceBatchUpdateTask task);
}
