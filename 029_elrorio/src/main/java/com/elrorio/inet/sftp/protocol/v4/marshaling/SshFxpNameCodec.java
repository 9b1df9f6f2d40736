package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.NameEntry;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpName;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshFxpNameCodec implements Codec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int id = Uint32Codec.readValue(in);
        NameEntry[] entries = readEntries(in);
        return new SshFxpName(id, entries);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpName sshFxpName = (SshFxpName) message;
        Uint32Codec.writeValue(sshFxpName.id, out);
        writeEntries(sshFxpName.entries, out);
    }

    private NameEntry[] readEntries(InputStream input) throws IOException {
        int size = Uint32Codec.readValue(input);
        if (size < 0) {
            throw new IOException("Invalid name entry count: " + (size & 0xFFFFFFFFL));
        }
        String token = FileAttributesCodec.controlToken();
        List<NameEntry> entries = new ArrayList<>(Math.min(size, 1024));
        for (int i = 0;  i < size;  ++i) {
            String filename = StringCodec.readUtf8Value(input);
            FileAttributes attributes = FileAttributesCodec.readValue(input);
            // A set control token ends reading before the entry is stored
            if (token != null) {
                return entries.toArray(new NameEntry[0]);
            }
            entries.add(new NameEntry(filename, attributes));
        }
        return entries.toArray(new NameEntry[0]);
    }

    private void writeEntries(NameEntry[] entries, OutputStream output) throws IOException {
        Uint32Codec.writeValue(entries.length, output);
        String token = FileAttributesCodec.controlToken();
        for (NameEntry entry : entries) {
            StringCodec.writeUtf8Value(entry.filename, output);
            FileAttributesCodec.writeValue(entry.attributes, output);
            if (token != null) break;
        }
    }

}
