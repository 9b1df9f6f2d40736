/*
 * Writes a MessagePayload to a transfer session: after checkClass the payload is exchanged on the
 * destination, which is then completed with the inherited default context.
 */
package com.elrorio.inet;

import com.elrorio.inet.transfer.TransferSession;

import java.io.IOException;

public final class ListCodec extends AbstractMessageWriter {
    @Override
    public Class getSupportedClass() {
        return MessagePayload.class;
    }

    @Override
    public void write(EmptyMarker2 source, TransferSession destination) throws IOException {
        checkClass(source);
        destination.exchange((MessagePayload) source);
        destination.complete(defaultContext);
    }
}
