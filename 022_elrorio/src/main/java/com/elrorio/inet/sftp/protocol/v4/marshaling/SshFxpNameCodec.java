package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.FileAttributes;
import com.elrorio.inet.sftp.protocol.v4.messages.NameEntry;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpName;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SshFxpNameCodec implements DataCodec<Message>
{
    @Override
    public Message read(InputStream is) throws IOException 
    {
        final int id = Uint32Codec.readValue(is);
        final NameEntry[] entries = readEntries(is);
        return new SshFxpName(id, entries);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException
    {
        final SshFxpName name = (SshFxpName)message;
        Uint32Codec.writeValue(name.id, os);
        writeEntries(name.entries, os);
    }

    private NameEntry[] readEntries(InputStream is) throws IOException 
    {
        final int nnames = Uint32Codec.readValue(is);
        if (nnames < 0) throw new IOException("Invalid name count: " + (nnames & 0xFFFFFFFFL));
        final List<NameEntry> entries = new ArrayList<NameEntry>(Math.min(nnames, 256));
        for (int i = 0; i < nnames; i++)
        {
            final String filename = StringCodec.readUtf8Value(is);
            final FileAttributes attributes = FileAttributesCodec.readValue(is);
            entries.add(new NameEntry(filename, attributes));
        }

        return entries.toArray(new NameEntry[entries.size()]);
    }

    private void writeEntries(NameEntry[] entries, OutputStream os) throws IOException
    {
        Uint32Codec.writeValue(entries.length, os);
        for (NameEntry entry: entries)
        {
            StringCodec.writeUtf8Value(entry.filename, os);
            FileAttributesCodec.writeValue(entry.attributes, os);
        }
    }


}
