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
    public Message read(InputStream stream) throws IOException {
        int id = Uint32Codec.readValue(stream);
        NameEntry[] entries = readEntries(stream);
        return new SshFxpName(id, entries);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        SshFxpName aMessage = (SshFxpName) message;
        Uint32Codec.writeValue(aMessage.id, stream);
        writeEntries(aMessage.entries, stream);
    }

    private NameEntry[] readEntries(InputStream stream) throws IOException {
        int count = Uint32Codec.readValue(stream);
        if (count < 0) {
            throw new IOException("Invalid name entry count: " + (count & 0xFFFFFFFFL));
        }
        List<NameEntry> entries = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            String aFilename = StringCodec.readUtf8Value(stream);
            FileAttributes attributes = FileAttributesCodec.readValue(stream);
            entries.add(new NameEntry(aFilename, attributes));
        }
        return entries.toArray(new NameEntry[0]);
    }

    private void writeEntries(NameEntry[] entries, OutputStream stream) throws IOException {
        Uint32Codec.writeValue(entries.length, stream);
        for (NameEntry entry : entries) {
            StringCodec.writeUtf8Value(entry.filename, stream);
            FileAttributesCodec.writeValue(entry.attributes, stream);
        }
    }
}
