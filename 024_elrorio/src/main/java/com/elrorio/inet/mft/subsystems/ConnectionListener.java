package com.elrorio.inet.mft.subsystems;

public interface ConnectionListener {
    void onConnected(ManagerWindow managerWindow);
    void onDisconnected(ManagerWindow managerWindow);
}
