package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EntryListCodec implements DataCodec<Message2>
{

    @Override
    public Message2 read(InputStream inputStream) throws IOException
    {
        int id = IntStreams.readInt(inputStream);
        LabeledRef[] entries = readEntries(inputStream);
        return new EntryListMessage(id, entries);
    }

    @Override
    public void write(Message2 message, OutputStream outputStream) throws IOException
    {
        EntryListMessage entryListMessage = (EntryListMessage) message;
        IntStreams.writeInt(entryListMessage.id, outputStream);
        writeEntries(entryListMessage.entries, outputStream);
    }

    private LabeledRef[] readEntries(InputStream inputStream) throws IOException
    {
        int entryCount = IntStreams.readInt(inputStream);
        if (entryCount < 0)
        {
            throw new IOException("Invalid entry count: " + entryCount);
        }
        List<LabeledRef> result = new ArrayList<>();
        for (int i = 0; i < entryCount; i++)
        {
            String label = TextStreams.readUtf8String(inputStream);
            Nfs4Attributes attrs = Nfs4AttributesCodec.read(inputStream);
            result.add(new LabeledRef(label, attrs));
        }
        return result.toArray(new LabeledRef[0]);
    }

    private void writeEntries(LabeledRef[] entries, OutputStream outputStream) throws IOException
    {
        IntStreams.writeInt(entries.length, outputStream);
        for (LabeledRef entry : entries)
        {
            TextStreams.writeUtf8String(entry.name, outputStream);
            Nfs4AttributesCodec.write(entry.attributes, outputStream);
        }
    }

}
