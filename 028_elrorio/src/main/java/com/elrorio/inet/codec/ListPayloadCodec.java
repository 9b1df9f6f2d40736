package com.elrorio.inet.codec;

import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.NameListCodec;
import com.elrorio.inet.messages.ListMessage;
import com.elrorio.inet.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ListPayloadCodec implements PayloadCodec {

    @Override
    public Message read(InputStream is, String name, String id) throws IOException {
        String listName = ByteStringIo.readString(is);
        List items = NameListCodec.readNameList(is);
        return new ListMessage(name, id, listName, items);
    }

    @Override
    public void write(Message m, OutputStream os) throws IOException {
        ListMessage message = (ListMessage) m;
        ByteStringIo.writeText(message.text, os);
        NameListCodec.writeNameList(message.items, os);
    }

}
