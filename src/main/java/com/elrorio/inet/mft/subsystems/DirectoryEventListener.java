package com.elrorio.inet.mft.subsystems;

public interface DirectoryEventListener {
    
    void onStarting(ServiceDialogs serviceDialogs);

    void onStarted(ServiceDialogs serviceDialogs);

    void onStopping(ServiceDialogs serviceDialogs);

    void onStopped(ServiceDialogs serviceDialogs);

    void onError(ServiceDialogs serviceDialogs, String string);

    void onDisposing(ServiceDialogs serviceDialogs);

    void onDisposed(ServiceDialogs serviceDialogs);

}
