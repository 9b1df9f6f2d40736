package com.elrorio.inet;

import com.elrorio.inet.transfer.TransferSession;

import java.io.IOException;

public final class ResponseTypeHandler extends AbstractMessageWriter {

    @Override
    public Class getSupportedClass() {
        return EmptyMarker.class;
    }

    @Override
    public void write(EmptyMarker2 message, TransferSession msgData) throws IOException {
        checkClass(message);
    }
}
