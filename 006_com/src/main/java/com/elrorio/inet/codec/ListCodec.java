package com.elrorio.inet.codec;

import com.elrorio.inet.k.Item;
import com.elrorio.inet.k.Message2;
import com.elrorio.inet.k.MessageList;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

public class ListCodec implements DataCodec<Message2> {

    private final ItemCodec itemCodec;

    public ListCodec() {
        itemCodec = new ItemCodec();
    }

    @Override
    public Message2 read(InputStream is) throws IOException {
        List<Item> items = readItems(is, IntCodec.readBigEndianValue(is));
        return new MessageList(items);
    }

    @Override
    public void write(Message2 message2, OutputStream os) throws IOException {
        MessageList messageList = (MessageList) message2;
        IntCodec.writeBigEndianValue(messageList.items.size(), os);
        writeItems(messageList.items, os);
    }

    private List<Item> readItems(InputStream is, int count) throws IOException {
        final int code = CodecEntry.pickCode();
        List<Item> items = new LinkedList<Item>();
        int key = count;
        while (key-- > 0) {
            Item item = itemCodec.read(is);
            // a non-zero code stops after the first item without keeping it
            if (code != 0) {
                return items;
            }
            items.add(item);
        }
        return items;
    }

    private void writeItems(List<Item> items, OutputStream os) throws IOException {
        final int code = CodecEntry.pickCode();
        for (Item item : items) {
            itemCodec.write(item, os);
            if (code != 0) {
                break;
            }
        }
    }
}
