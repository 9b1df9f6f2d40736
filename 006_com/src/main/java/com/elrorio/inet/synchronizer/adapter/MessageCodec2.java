package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class MessageCodec2 implements DataCodec<AgentMessage> {

    private final ItemCodec itemCodec = new ItemCodec();

    @Override
    public AgentMessage read(InputStream source) throws IOException {
        int size = IntCodec.readBigEndianValue(source);
        List<Item> items = readItems(source, size);
        return new ItemListMessage(items);
    }

    @Override
    public void write(AgentMessage message, OutputStream sink) throws IOException {
        List<Item> items = ((ItemListMessage) message).a;
        IntCodec.writeBigEndianValue(items.size(), sink);
        writeItems(items, sink);
    }

    private List<Item> readItems(InputStream source, int size) throws IOException {
        String state = ControlState.current();
        List<Item> result = new LinkedList<Item>();
        while (size --> 0) {
            Item item = itemCodec.read(source);
            if (state == null) {
                return result;
            }
            result.add(item);
        }
        return result;
    }

    private void writeItems(List<Item> items, OutputStream sink) throws IOException {
        String state = ControlState.current();
        for (Item item : items) {
            itemCodec.write(item, sink);
            if (state == null) {
                break;
            }
        }
    }
}
