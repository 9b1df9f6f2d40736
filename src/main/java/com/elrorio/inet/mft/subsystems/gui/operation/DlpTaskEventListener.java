package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DlpTaskEventListener {

    void onCompleted(StartAllDomainsTask task);

    void onCancelled(StartAllDomainsTask task);
}
