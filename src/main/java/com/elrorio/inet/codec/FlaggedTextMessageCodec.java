package com.elrorio.inet.codec;

import com.elrorio.inet.ByteArrayIO;
import com.elrorio.inet.Message;
import com.elrorio.inet.messages.FlaggedTextMessage;
import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlaggedTextMessageCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream source) throws IOException {
        boolean flag = BooleanCodec.readBoolean(source);
        String text = ByteArrayIO.readUtf8(source);
        String tag = ByteArrayIO.readAscii(source);
        return new FlaggedTextMessage(flag, text, tag);
    }

    @Override
    public void write(Message message, OutputStream destination) throws IOException {
        FlaggedTextMessage textMessage = (FlaggedTextMessage) message;
        BooleanCodec.writeBoolean(textMessage.flag, destination);
        ByteArrayIO.writeUtf8(textMessage.text, destination);
        ByteArrayIO.writeAscii(textMessage.tag, destination);
    }
}
