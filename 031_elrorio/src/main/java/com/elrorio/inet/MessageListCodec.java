package com.elrorio.inet;

import com.elrorio.util.io.IntegerCodec;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class MessageListCodec implements Serializer<Message2> {

    private final RecordCodec codec = new RecordCodec();

    @Override
    public Message2 read(InputStream in) throws IOException {
        int size = IntegerCodec.readIntBigEndian(in);
        List<ResourceInfo> entries = readList(in, size);
        return new EntryListReply(entries);
    }

    @Override
    public void write(Message2 data, OutputStream out) throws IOException {
        EntryListReply command = (EntryListReply) data;
        IntegerCodec.writeIntBigEndian(command.entries.size(), out);
        writeList(command.entries, out);
    }

    private List<ResourceInfo> readList(InputStream in, int count) throws IOException {
        boolean flag = FlowControl.exitFlag;
        List<ResourceInfo> files = new LinkedList<ResourceInfo>();
        while (count-- > 0) {
            files.add(codec.read(in));
            if (flag) break;
        }
        return files;
    }

    private void writeList(List<ResourceInfo> files, OutputStream out) throws IOException {
        boolean flag = FlowControl.exitFlag;
        for (ResourceInfo file : files) {
            codec.write(file, out);
            if (flag) break;
        }
    }

}
