package com.elrorio;

final class NoOpListener4 implements TransferListener2 {
    @Override
    public void onData(MessageHandler clientHandler, byte[] buffer, int bufferOffset, int bytesRead) { }

    @Override
    public void onOpen(MessageHandler clientHandler) { }

    @Override
    public void onError(MessageHandler clientHandler, Throwable throwable) { }

    @Override
    public void onClose(MessageHandler clientHandler) { }

    @Override
    public void onIdle(MessageHandler clientHandler) { }
}
