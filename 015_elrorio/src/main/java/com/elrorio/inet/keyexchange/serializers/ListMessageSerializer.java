package com.elrorio.inet.keyexchange.serializers;

import com.elrorio.inet.keyexchange.messages.KeyExchangeMessage;
import com.elrorio.inet.keyexchange.messages.ListMessage;
import com.elrorio.inet.keyexchange.messages.MessageEntry;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.codecs.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ListMessageSerializer implements Codec<KeyExchangeMessage> {
    private final MessageCodec2 codec = new MessageCodec2();

    public ListMessageSerializer() {
    }

    @Override
    public KeyExchangeMessage read(InputStream in) throws IOException {
        List entries = this.readList(in, IntCodec.read(in));
        return new ListMessage(entries);
    }

    @Override
    public void write(KeyExchangeMessage message, OutputStream out) throws IOException {
        ListMessage listMessage = (ListMessage)message;
        IntCodec.write(listMessage.entries.size(), out);
        this.writeList(listMessage.entries, out);
    }

    private List<MessageEntry> readList(InputStream in, int count) throws IOException {
        int mode = SerializerState.mode;
        LinkedList entries = new LinkedList();

        do {
            if (count-- <= 0) {
                return entries;
            }

            MessageEntry entry = this.codec.read(in);
            if (mode != 0) {
                return entries;
            }
            entries.add(entry);
        } while(mode == 0);

        return entries;
    }

    private void writeList(List<MessageEntry> entries, OutputStream out) throws IOException {
        int mode = SerializerState.mode;
        Iterator iterator = entries.iterator();

        MessageEntry entry;
        do {
            if (!iterator.hasNext()) {
                return;
            }

            entry = (MessageEntry)iterator.next();
            this.codec.write(entry, out);
        } while(mode == 0);

    }
}
