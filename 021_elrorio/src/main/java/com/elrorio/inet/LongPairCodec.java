package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * LongPair codec table.
 */
public final class LongPairCodec implements CodecTable {

    /**
     * Returns magic id for messages.
     *
     * @return 92
     */
    public int getId() {
        return 92;
    }

    /**
     * Returns ByteRange message type in an 1-array.
     *
     * @return {ByteRangeEvent}
     */
    public Class[] getMessageClasses() {
        return new Class[]{ByteRangeEvent.class};
    }

    /**
     * Writes a LongPair message to the specified output stream.
     *
     * @param msg message to encode
     * @param out output stream
     * @throws IOException if an error occurs
     */
    public void write(final ProtocolMessage msg, final OutputStream out) throws IOException {
        final ByteRangeEvent evt = (ByteRangeEvent) msg;
        LongIo.writeUInt(evt.getPosition(), out);
        LongIo.writeUInt(evt.getLength(), out);
        BytesIo.writeBytes(evt.getData(), out);
        BytesIo.writeBytes(evt.getDigest(), out);
    }

    /**
     * Reads a message from an input stream.
     *
     * @param req connection
     * @param in  input stream
     * @return message
     * @throws IOException if an error occurs
     */
    public ProtocolMessage read(final Session req, final InputStream in) throws IOException {
        final long position = LongIo.readUInt(in);
        final long length = LongIo.readUInt(in);
        final byte[] data = BytesIo.readBytes(in);
        final byte[] digest = BytesIo.readBytes(in);
        return new ByteRangeEvent(req, position, length, data, digest);
    }

}
