package com.elrorio;

public interface TransferListener2 {

    TransferListener2 DEFAULT = new NoOpListener4();

    void onData(MessageHandler connection, byte[] data, int length, int offset);

    void onOpen(MessageHandler connection);

    void onError(MessageHandler connection, Throwable t);

    void onClose(MessageHandler connection);

    void onIdle(MessageHandler connection);

}
