package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.ShortCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ManifestCodec implements DataCodec<Message> {
    @Override
    public Message read(InputStream in) throws IOException {
        String name = StringCodec2.readString(StandardCharsets.UTF_8, in);
        String owner = StringCodec2.readString(StandardCharsets.UTF_8, in);
        String[] entries = readStrings(in);
        String digest = StringCodec2.readString(StandardCharsets.UTF_8, in);
        String signature = StringCodec2.readString(StandardCharsets.UTF_8, in);
        return new ManifestMessage(name, owner, entries, digest, signature);
    }

    @Override
    public void write(Message dataMessage, OutputStream out) throws IOException {
        ManifestMessage t = (ManifestMessage) dataMessage;
        StringCodec2.writeString(t.name, StandardCharsets.UTF_8, out);
        StringCodec2.writeString(t.owner, StandardCharsets.UTF_8, out);
        String[] entries = t.entries;
        writeStrings(entries, out);
        StringCodec2.writeString(t.digest, StandardCharsets.UTF_8, out);
        StringCodec2.writeString(t.signature, StandardCharsets.UTF_8, out);
    }

    private String[] readStrings(InputStream in) throws IOException {
        int size = ShortCodec.readShort(in) & 0xffff;
        String[] strings = new String[size];
        for (int i = 0; i < size; i++) {
            strings[i] = StringCodec2.readString(StandardCharsets.UTF_8, in);
        }
        return strings;
    }

    private void writeStrings(String[] strings, OutputStream out) throws IOException {
        ShortCodec.writeShort((short) strings.length, out);
        for (String string : strings) {
            StringCodec2.writeString(string, StandardCharsets.UTF_8, out);
        }
    }
}
