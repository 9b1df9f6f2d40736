package com.elrorio.inet.synchronizer.adapter;

public interface ConnectionListener {

    void onOpen(MessageHandler handler);

    void onClose(MessageHandler handler);

}
