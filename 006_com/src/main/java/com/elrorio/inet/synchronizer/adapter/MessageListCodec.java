package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class MessageListCodec implements DataCodec<Message> {

    private final ProfileInfoCodec itemCodec;

    public MessageListCodec() {
        itemCodec = new ProfileInfoCodec();
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int size = IntCodec.readBigEndianValue(in);
        List<DataValue> items = readItems(in, size);
        return new MessageList(items);
    }

    @Override
    public void write(Message m, OutputStream out) throws IOException {
        MessageList v = (MessageList) m;

        IntCodec.writeBigEndianValue(v.items.size(), out);
        writeItems(v.items, out);
    }

    private List<DataValue> readItems(InputStream in, int size) throws IOException {
        List<DataValue> items = new LinkedList<DataValue>();
        while (size-- > 0) {
            DataValue item = itemCodec.read(in);
            items.add(item);
        }
        return items;
    }

    private void writeItems(List<DataValue> items, OutputStream out) throws IOException {
        for (DataValue item : items) {
            itemCodec.write(item, out);
        }
    }

}
