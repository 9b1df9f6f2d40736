package com.elrorio.inet.handshake.textmessage;

import com.elrorio.inet.codec.messages.LabeledRecord;
import com.elrorio.inet.handshake.text.protocol.records.TextRecord;
import com.elrorio.util.Base64Format;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RequestWriter implements Codec<TextRecord> {
    private static final String[] STRINGS = {"", "", "", ""};

    public TextRecord read(InputStream str) throws IOException { return null; }

    public void write(TextRecord rec, OutputStream str) throws IOException {
        LabeledRecord lbr = (LabeledRecord) rec;
        StringBuilder buff = new StringBuilder(String.format(STRINGS[3], lbr.label, lbr.code));
        if (lbr.host != null) {
            String secTok = String.format(STRINGS[0], lbr.host, lbr.path != null ? lbr.path : "");
            secTok = Base64Format.formatData(secTok.getBytes(StandardCharsets.US_ASCII));
            buff.append(String.format(STRINGS[1], secTok));
        }
        buff.append(STRINGS[2]);
        str.write(buff.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
