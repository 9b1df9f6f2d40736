package com.elrorio;

/**
 * {@link ByteWriter} extension that can also handle a message.
 */
public interface MessageHandler extends ByteWriter {

    /**
     * Handles a message, notifying the given listener.
     *
     * @param listener a listener to notify.
     * @throws WrappedIOException2 if handling fails.
     */
    void handle(TransferListener2 listener) throws WrappedIOException2;
}
