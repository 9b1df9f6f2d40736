package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class ListCodec implements DataCodec<MessageCodecBase> {
    private final RuleCodec itemCodec = new RuleCodec();

    @Override
    public MessageCodecBase read(InputStream input) throws IOException {
        List<FileInfo2> items = readItems(input, IntCodec.readBigEndianValue(input));
        return new ListMessage(items);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream output) throws IOException {
        ListMessage m = (ListMessage) message;
        IntCodec.writeBigEndianValue(m.items.size(), output);
        writeItems(m.items, output);
    }

    private List<FileInfo2> readItems(InputStream input, int count) throws IOException {
        List<FileInfo2> items = new LinkedList<>();
        while (count-- > 0)
            items.add(itemCodec.read(input));
        return items;
    }

    private void writeItems(List<FileInfo2> items, OutputStream output) throws IOException {
        for (FileInfo2 item : items)
            itemCodec.write(item, output);
    }
}
