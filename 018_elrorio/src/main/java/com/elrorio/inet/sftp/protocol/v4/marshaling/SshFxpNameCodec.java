package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.NameEntry;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpName;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshFxpNameCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        NameEntry[] entries = readEntries(is);
        return new SshFxpName(id, entries);
    }

    @Override
    public void write(Message o, OutputStream os) throws IOException {
        SshFxpName msg = (SshFxpName) o;
        Uint32Codec.writeValue(msg.id, os);
        writeEntries(msg.entries, os);
    }

    private void writeEntries(NameEntry[] entries, OutputStream os) throws IOException {
        Uint32Codec.writeValue(entries.length, os);
        for (NameEntry entry : entries) {
            StringCodec.writeUtf8Value(entry.filename, os);
            FileAttributesCodec.writeValue(entry.attributes, os);
        }
    }

    private NameEntry[] readEntries(InputStream is) throws IOException {
        int numEntry = Uint32Codec.readValue(is);
        if (numEntry < 0) {
            throw new IOException("Invalid entry count: " + (numEntry & 0xFFFFFFFFL));
        }
        List<NameEntry> entries = new ArrayList<NameEntry>();
        for (int i = 0; i < numEntry; i++) {
            String filename = StringCodec.readUtf8Value(is);
            FileAttributes attrs = FileAttributesCodec.readValue(is);
            entries.add(new NameEntry(filename, attrs));
        }
        return entries.toArray(new NameEntry[entries.size()]);
    }
}
