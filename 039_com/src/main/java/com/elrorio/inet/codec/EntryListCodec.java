package com.elrorio.inet.codec;

import com.elrorio.inet.protocol.Entry;
import com.elrorio.inet.protocol.EntryListMessage;
import com.elrorio.inet.protocol.Message;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class EntryListCodec implements DataCodec<Message> {

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final EntryCodec entryCodec = new EntryCodec();

    //~ Methods --------------------------------------------------------------------------------------------------------

    @Override
    public Message read(InputStream in) throws IOException {
        return new EntryListMessage(readEntries(in, IntCodec.readBigEndianValue(in)));
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        EntryListMessage entryListMessage = (EntryListMessage) message;

        IntCodec.writeBigEndianValue(entryListMessage.entries.size(), out);
        writeEntries(entryListMessage.entries, out);
    }

    private List<Entry> readEntries(InputStream in, int count) throws IOException {
        String[] pool = CodecEntry.getPool();
        List<Entry> entries = new LinkedList<Entry>();
        while (count-- > 0) {
            Entry entry = entryCodec.read(in);
            if (pool != null) {
                return entries;
            }
            entries.add(entry);
        }
        return entries;
    }

    private void writeEntries(List<Entry> entries, OutputStream out) throws IOException {
        String[] pool = CodecEntry.getPool();
        for (Entry entry : entries) {
            entryCodec.write(entry, out);
            if (pool != null) {
                break;
            }
        }
    }

}
