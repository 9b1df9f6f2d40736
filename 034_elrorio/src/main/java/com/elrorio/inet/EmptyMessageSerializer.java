package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * EmptyMessageSerializer - serializer used to send/receive
 * messages with no body.
 * <p>
 * Hex Form: 0x00
 */
public final class EmptyMessageSerializer extends AbstractSerializer {

    /**
     * Type code constant
     */
    private static final byte TYPE_CODE = 0;

    /**
     * Empty instance to be returned when reading empty messages.
     */
    private static final EmptyMarker EMPTY = new EmptyMarker();

    /**
     * {@inheritDoc}
     */
    @Override
    public byte getTypeCode() {
        return TYPE_CODE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class getType() {
        return EmptyMarker.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EmptyMarker2 read(InputStream is) {
        return EMPTY;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(EmptyMarker2 message, OutputStream os) throws IOException {
        assertType(message);
        os.write(TYPE_CODE);
    }
}
