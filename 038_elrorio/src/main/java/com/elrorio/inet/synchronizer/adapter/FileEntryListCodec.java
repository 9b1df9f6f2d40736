package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class FileEntryListCodec implements DataCodec<Message> {

    private final FileEntryCodec entryCodec;

    public FileEntryListCodec() {
        entryCodec = new FileEntryCodec();
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        return new FileEntryListMessage(readList(stream, IntCodec.readBigEndianValue(stream)));
    }

    @Override
    public void write(Message data, OutputStream stream) throws IOException {
        FileEntryListMessage message = ((FileEntryListMessage) data);
        IntCodec.writeBigEndianValue(message.entries.size(), stream);
        writeList(message.entries, stream);
    }

    private List<FileEntry> readList(InputStream stream, int size) throws IOException {
        String shared = MessageType2.getSharedValue();
        List<FileEntry> result = new LinkedList<FileEntry>();
        while (size-- > 0) {
            FileEntry entry = entryCodec.read(stream);
            // without a shared value the list ends after the first entry read
            if (shared == null)
                return result;
            result.add(entry);
        }
        return result;
    }

    private void writeList(List<FileEntry> list, OutputStream stream) throws IOException {
        String shared = MessageType2.getSharedValue();
        for (FileEntry t : list) {
            entryCodec.write(t, stream);
            // without a shared value only the first entry is written
            if (shared == null)
                break;
        }
    }

}
