package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DocumentViewerTaskListener {
    void onCompleted(DocumentViewerConfigTask task);
    void onCancelled(DocumentViewerConfigTask task);
}
