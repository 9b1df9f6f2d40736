package com.elrorio.inet;

import com.elrorio.inet.transfer.TransferSession;

import java.io.IOException;

public final class ErrorResponseHandler extends AbstractMessageWriter {

    public ErrorResponseHandler() {
        super();
    }

    @Override
    public Class getSupportedClass() {
        return ErrorMessage.class;
    }

    @Override
    public void write(final EmptyMarker2 emptyMarker2, final TransferSession transferSession) throws IOException {
        this.checkClass(emptyMarker2);
        final ErrorMessage errorMessage = (ErrorMessage) emptyMarker2;
        throw new IOException(errorMessage.getMessage());
    }
}
