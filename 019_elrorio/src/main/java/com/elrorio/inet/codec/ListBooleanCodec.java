package com.elrorio.inet.codec;

import com.elrorio.inet.CsvListCodec;
import com.elrorio.inet.Message5;
import com.elrorio.inet.message.ListBooleanMessage;
import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ListBooleanCodec
    implements DataCodec<Message5> {

    @Override
    public Message5 read(InputStream is) throws IOException {
        List list = CsvListCodec.readAsciiList(is);
        boolean flag = BooleanCodec.readBoolean(is);
        return new ListBooleanMessage(list, flag);
    }

    @Override
    public void write(Message5 message, OutputStream os) throws IOException {
        ListBooleanMessage msg5 = (ListBooleanMessage) message;
        CsvListCodec.writeAsciiList(msg5.items, os);
        BooleanCodec.writeBoolean(msg5.flag, os);
    }
}
