package com.elrorio.ftpapplet;

public interface ItemChangeListener {
    void itemAdded(LoginDialog item);

    void itemRemoved(LoginDialog item);
}
