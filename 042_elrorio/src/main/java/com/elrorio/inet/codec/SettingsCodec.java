package com.elrorio.inet.codec;

import com.elrorio.inet.ByteBlockIO;
import com.elrorio.inet.IntStreams;
import com.elrorio.inet.ListIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.AlgorithmSuite;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Message codec that reads and writes algorithm name lists.
 * <p>
 * The encoding is a 16 byte cookie, ten name lists, a boolean flag and an int that is written as 0.
 * The encoded form kept in the message is prefixed with a single byte.
 *
 * @see AlgorithmSuite
 */
public class SettingsCodec implements DataCodec<Message> {

    private static final byte VERSION = 0x14;

    @Override
    public Message read(InputStream stream) throws IOException {
        byte[] blob = StreamUtils.readAllBytes(stream);
        ByteArrayInputStream input = new ByteArrayInputStream(blob);
        byte[] cookie = ByteBlockIO.readBytes(16, input);
        List<String> kexAlg = ListIO.readAsciiLines(input);
        List<String> hkeyAlg = ListIO.readAsciiLines(input);
        List<String> encAlg2 = ListIO.readAsciiLines(input);
        List<String> encAlg = ListIO.readAsciiLines(input);
        List<String> macAlg2 = ListIO.readAsciiLines(input);
        List<String> macAlg = ListIO.readAsciiLines(input);
        List<String> compAlg2 = ListIO.readAsciiLines(input);
        List<String> compAlg = ListIO.readAsciiLines(input);
        List<String> langs2 = ListIO.readAsciiLines(input);
        List<String> langs = ListIO.readAsciiLines(input);
        boolean firstKexFollow = BooleanCodec.readBoolean(input);
        AlgorithmSuite settings = new AlgorithmSuite(cookie,
                kexAlg,
                hkeyAlg,
                encAlg2,
                encAlg,
                macAlg2,
                macAlg,
                compAlg2,
                compAlg,
                langs2,
                langs,
                firstKexFollow);
        settings.encoded = prefixVersion(blob);
        return settings;
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        AlgorithmSuite suite = (AlgorithmSuite) message;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ByteBlockIO.writeBytes(suite.cookie, output);
        ListIO.writeAsciiLines(suite.kexAlgorithms, output);
        ListIO.writeAsciiLines(suite.hostKeyAlgorithms, output);
        ListIO.writeAsciiLines(suite.firstEncryptionAlgorithms, output);
        ListIO.writeAsciiLines(suite.secondEncryptionAlgorithms, output);
        ListIO.writeAsciiLines(suite.firstMacAlgorithms, output);
        ListIO.writeAsciiLines(suite.secondMacAlgorithms, output);
        ListIO.writeAsciiLines(suite.firstCompressionAlgorithms, output);
        ListIO.writeAsciiLines(suite.secondCompressionAlgorithms, output);
        ListIO.writeAsciiLines(suite.firstLanguages, output);
        ListIO.writeAsciiLines(suite.secondLanguages, output);
        BooleanCodec.writeBoolean(suite.firstKexFollows, output);
        IntStreams.writeInt(0, output);
        suite.encoded = prefixVersion(output.toByteArray());
        output.writeTo(stream);
    }

    private byte[] prefixVersion(byte[] blob) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ByteCodec.writeByte(VERSION, buffer);
        buffer.write(blob);
        return buffer.toByteArray();
    }
}
