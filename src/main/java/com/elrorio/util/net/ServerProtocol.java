package com.elrorio.util.net;

public interface ServerProtocol<M> {

    AsyncMessageConnection<M> createConnection(SyncRawConnection connection) throws OperationException;

    void process(M message, AsyncMessageConnection<M> connection);

    void onConnectionIdle(AsyncMessageConnection<M> connection);

    void close(AsyncMessageConnection<M> connection);

    void onServiceStarted(TransportAddress boundAddress);

    void onServiceStopped();

    class OperationException extends Exception {

        public OperationException() {
            super();
        }

        public OperationException(String message) {
            super(message);
        }

        public OperationException(String message, Throwable cause) {
            super(message, cause);
        }

        public OperationException(Throwable cause) {
            super(cause);
        }
    }
}
