package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StartDomainsTaskListener {

    void onCompleted(StartDomainsTask task);

    void onCancelled(StartDomainsTask task);
}
