package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v3.messages.NameEntry;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpName;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshFxpNameCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int id = Uint32Codec.readValue(is);
        NameEntry[] entries = readEntries(is);
        return new SshFxpName(id, entries);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshFxpName fxpName = (SshFxpName) message;
        Uint32Codec.writeValue(fxpName.id, os);
        writeEntries(fxpName.entries, os);
    }

    private NameEntry[] readEntries(InputStream is) throws IOException {
        int count = Uint32Codec.readValue(is);
        if (count < 0) {
            throw new IOException("Invalid entry count: " + (count & 0xFFFFFFFFL));
        }
        List<NameEntry> entries = new ArrayList<NameEntry>();
        for (int i = 0; count > i; ++i) {
            String name = StringCodec.readUtf8Value(is);
            String longName = StringCodec.readUtf8Value(is);
            FileAttributes attributes = FileAttributesCodec.readValue(is);
            entries.add(new NameEntry(name, longName, attributes));
        }
        return entries.toArray(new NameEntry[entries.size()]);
    }

    private void writeEntries(NameEntry[] entries, OutputStream os) throws IOException {
        Uint32Codec.writeValue(entries.length, os);
        for (NameEntry entry : entries) {
            StringCodec.writeUtf8Value(entry.filename, os);
            StringCodec.writeUtf8Value(entry.longName, os);
            FileAttributesCodec.writeValue(entry.attributes, os);
        }
    }
}
