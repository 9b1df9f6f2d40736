package com.elrorio.inet.handshake.textmessage;

import com.elrorio.inet.codec.messages.CodedRecord;
import com.elrorio.inet.handshake.text.protocol.records.TextRecord;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.Codec;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class ResponseReader implements Codec<TextRecord> {
    private static final byte[] lineTerminator = new byte[] { 0x0D, 0x0A };
    private static final String strings = ("");

    public TextRecord read(InputStream str) throws IOException {
        String line = readLine(str);
        Scanner scn  = new Scanner(line).useDelimiter(" ");
        scn.next();
        int code = scn.nextInt();
        String status = scn.skip(" ").nextLine();
        return new CodedRecord(code, status);
    }

    public void write(TextRecord rec, OutputStream str) throws IOException {
    }

    public static String readLine(InputStream str) throws IOException {
        byte[] bytes = StreamUtils.readUntil(str, lineTerminator, false);
        if (bytes == null) throw new EOFException(strings);
        return new String(bytes, StandardCharsets.US_ASCII);
    }
}
