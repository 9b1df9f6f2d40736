package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.ErrorInfo;
import com.elrorio.util.Preconditions;

public class DetailedException extends WrappedIOException {

    public final ErrorInfo cause;

    public DetailedException(ErrorInfo detail) {
        Preconditions.checkNotNull(detail);
        cause = detail;
    }
}
