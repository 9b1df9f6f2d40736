/*
 * Encodes a DelayCompressionExtension as one length-prefixed byte string whose content is two name
 * lists, client-to-server first and server-to-client second. Read unwraps the string and parses
 * both lists from that copy, ignoring any bytes after the second list. Write builds both lists in
 * memory first so their total length is known before anything is sent.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.NameListCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.DelayCompressionExtension;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class DelayCompressionExtensionCodec implements DataCodec<Extension> {

    @Override
    public DelayCompressionExtension read(InputStream in) throws IOException {
        byte[] blob = ByteStringIo.readBytes(in);

        ByteArrayInputStream blobIn = new ByteArrayInputStream(blob);
        List<String> cts = NameListCodec.read(blobIn);
        List<String> stc = NameListCodec.read(blobIn);

        return new DelayCompressionExtension(
            cts.toArray(new String[0]),
            stc.toArray(new String[0]));
    }

    @Override
    public void write(Extension e, OutputStream out) throws IOException {
        var tExt = (DelayCompressionExtension)e;
        var buf = new ByteArrayOutputStream();
        NameListCodec.write(Arrays.asList(tExt.compressionAlgorithmsClientToServer), buf);
        NameListCodec.write(Arrays.asList(tExt.compressionAlgorithmsServerToClient), buf);
        var dOut = new DataOutputStream(out);
        // DataOutputStream writes the length as four big-endian bytes; two lists totalling 30
        // bytes go out as 00 00 00 1E followed by those 30 bytes.
        dOut.writeInt(buf.size());
        buf.writeTo(dOut);
        // Flushing without closing pushes the bytes into out and leaves out open for the caller.
        dOut.flush();
    }
}
