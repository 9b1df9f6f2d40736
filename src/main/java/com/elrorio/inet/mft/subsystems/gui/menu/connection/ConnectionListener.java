package com.elrorio.inet.mft.subsystems.gui.menu.connection;

public interface ConnectionListener {

    void accepted(ConnectionDialogs dialogs);

    void declined(ConnectionDialogs dialogs);

    void notified(ConnectionDialogs dialogs);
}
