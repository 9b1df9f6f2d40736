/*
 * Converts a KexInitMessage to and from its body: a 16-byte cookie, ten name lists in a fixed
 * order, a boolean and, on write only, a trailing zero int. Both read and write also set the
 * message's payload to the body with the HEADER_TYPE byte in front, so the payload holds the exact
 * bytes seen on the wire. Read and write must keep the same field order, or algorithms would
 * silently be assigned to the wrong list.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.ByteArrayIo;
import com.elrorio.util.io.IntIo;
import com.elrorio.inet.NameListCodec;
import com.elrorio.inet.messages.KexInitMessage;
import com.elrorio.util.IoUtils;
import com.elrorio.util.io.BooleanIo;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ConfigurationCodec implements DataCodec<AbstractMessageDispatch> {

    private static final byte HEADER_TYPE = 20;

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        // Takes every remaining byte of the stream as the body, so the stream handed in must end
        // where this message ends; the raw bytes are kept whole for the payload rather than
        // rebuilt from the parsed fields.
        byte[] blob = IoUtils.readAll(in);

        ByteArrayInputStream buf = new ByteArrayInputStream(blob);
        // The cookie has a fixed length of 16 bytes and no length prefix of its own.
        byte[] cookie = ByteArrayIo.read(16, buf);
        List<String> kt = NameListCodec.read(buf);
        List<String> sitct = NameListCodec.read(buf);
        List<String> sictst = NameListCodec.read(buf);
        List<String> stcet = NameListCodec.read(buf);
        List<String> ske = NameListCodec.read(buf);
        List<String> ec = NameListCodec.read(buf);
        List<String> ctsc = NameListCodec.read(buf);
        List<String> stcc = NameListCodec.read(buf);
        List<String> ictsl = NameListCodec.read(buf);
        List<String> ictll = NameListCodec.read(buf);
        // Bytes after the flag, such as the zero int that write appends, are not parsed but still
        // end up in the payload.
        boolean fkp = BooleanIo.read(buf);

        KexInitMessage m = new KexInitMessage(cookie, kt, sitct, sictst, stcet, ske, ec, ctsc, stcc, ictsl, ictll, fkp);
        m.payload = prependHeader(blob);
        return m;
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        KexInitMessage tm = (KexInitMessage)m;

        ByteArrayOutputStream blobOut = new ByteArrayOutputStream();
        ByteArrayIo.write(tm.cookie, blobOut);
        NameListCodec.write(tm.kexAlgorithms, blobOut);
        NameListCodec.write(tm.serverHostKeyAlgorithms, blobOut);
        NameListCodec.write(tm.encryptionAlgorithmsClientToServer, blobOut);
        NameListCodec.write(tm.encryptionAlgorithmsServerToClient, blobOut);
        NameListCodec.write(tm.macAlgorithmsClientToServer, blobOut);
        NameListCodec.write(tm.macAlgorithmsServerToClient, blobOut);
        NameListCodec.write(tm.compressionAlgorithmsClientToServer, blobOut);
        NameListCodec.write(tm.compressionAlgorithmsServerToClient, blobOut);
        NameListCodec.write(tm.languagesClientToServer, blobOut);
        NameListCodec.write(tm.languagesServerToClient, blobOut);
        BooleanIo.write(tm.firstKexPacketFollows, blobOut);
        // trailing zero word
        IntIo.write(0, blobOut);

        // The payload is built from the finished body before it is sent, so payload and sent bytes
        // match exactly.
        tm.payload = prependHeader(blobOut.toByteArray());
        // Only the body goes to out; the header byte appears in the payload alone.
        blobOut.writeTo(out);
    }

    // returns the body prefixed with the message type byte
    private byte[] prependHeader(byte[] blob) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // For example a 3-byte body becomes a 4-byte array whose first byte is HEADER_TYPE.
        ByteIo.write(HEADER_TYPE, buf);
        buf.write(blob);
        return buf.toByteArray();
    }
}
