package com.elrorio;

class ArchiveRuntimeException extends RuntimeException {

    /**
     * Creates new <code>ArchiveRuntimeException</code> without detail message.
     */
    public ArchiveRuntimeException() {
        super();
    }

    /**
     * Constructs an <code>ArchiveRuntimeException</code> with the specified detail message.
     * @param msg the detail message.
     */
    public ArchiveRuntimeException(String msg) {
        super(msg);
    }

}
