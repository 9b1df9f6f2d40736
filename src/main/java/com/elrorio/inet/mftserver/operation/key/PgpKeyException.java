package com.elrorio.inet.mftserver.operation.key;

import java.io.IOException;

import org.bouncycastle.openpgp.PGPException;

public class PgpKeyException extends ServerKeyException {

    public PgpKeyException(Throwable cause) {
        super(cause);
    }

    public PgpKeyException(IOException cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public PgpKeyException(PGPException cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
