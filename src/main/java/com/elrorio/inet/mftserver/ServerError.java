package com.elrorio.inet.mftserver;

final class ServerError extends Error {

    /**
     * Constructs a <code>ServerError</code> with <code>null</code> as its error detail message.
     */
    private ServerError() {
        super();
    }

    ServerError(ServerErrorAccess access) {
        this();
    }
}
