package com.elrorio.inet.codec;

import com.elrorio.inet.IntStreams;
import com.elrorio.inet.Message5;
import com.elrorio.inet.StringStreams;
import com.elrorio.inet.message.GroupedListMessage;
import com.elrorio.inet.message.ListEntry;
import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GroupedListCodec
    implements DataCodec<Message5> {

    @Override
    public Message5 read(InputStream is) throws IOException {
        String first = StringStreams.readUtf8(is);
        String second = StringStreams.readUtf8(is);
        String third = StringStreams.readAscii(is);
        List<ListEntry> entries = readList(is);
        return new GroupedListMessage(first, second, third, entries);
    }

    @Override
    public void write(Message5 message, OutputStream os) throws IOException {
        GroupedListMessage msg5 = (GroupedListMessage) message;
        StringStreams.writeUtf8(msg5.first, os);
        StringStreams.writeUtf8(msg5.second, os);
        StringStreams.writeAscii(msg5.third, os);
        writeList(msg5.entries, os);
    }

    public static List<ListEntry> readList(InputStream is) throws IOException {
        int c = IntStreams.readInt(is);
        if (c < 0) {
            throw new IOException("Invalid list size: " + c);
        }
        List<ListEntry> list = new ArrayList<ListEntry>();

        for (int i = 0; i < c; i++) {
            ListEntry item = readItem(is);
            list.add(item);
        }

        return list;
    }

    private void writeList(List<ListEntry> list, OutputStream os) throws IOException {
        IntStreams.writeInt(list.size(), os);

        for (ListEntry item : list) {
            writeItem(item, os);
        }
    }

    private static ListEntry readItem(InputStream is) throws IOException {
        String name = StringStreams.readUtf8(is);
        boolean flag = BooleanCodec.readBoolean(is);
        return new ListEntry(name, flag);
    }

    private void writeItem(ListEntry item, OutputStream os) throws IOException {
        StringStreams.writeUtf8(item.name, os);
        BooleanCodec.writeBoolean(item.flag, os);
    }
}
