package com.elrorio.inet.mftserver;

public interface ChangeListener {

    void onAdded(ServerEventListener domain);

    void onUpdated(ServerEventListener domain);

    void onRemoved(ServerEventListener domain);
}
