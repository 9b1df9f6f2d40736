package com.elrorio.inet.codec;

import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.FlaggedMessage;
import com.elrorio.inet.messages.Message;
import com.elrorio.inet.messages.SimpleFlaggedMessage;
import com.elrorio.util.io.BooleanIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlaggedPayloadCodec2 implements PayloadCodec {

    @Override
    public Message read(InputStream is, String name, String id) throws IOException {
        if (BooleanIo.readBoolean(is)) {
            String first = ByteStringIo.readText(is);
            String second = ByteStringIo.readText(is);
            return new FlaggedMessage(name, id, first, second);
        } else {
            String value = ByteStringIo.readText(is);
            return new SimpleFlaggedMessage(name, id, value);
        }
    }

    @Override
    public void write(Message m, OutputStream os) throws IOException {
        if (m instanceof FlaggedMessage) {
            FlaggedMessage message = (FlaggedMessage) m;
            BooleanIo.writeBoolean(true, os);
            ByteStringIo.writeText(message.first, os);
            ByteStringIo.writeText(message.second, os);
        } else {
            SimpleFlaggedMessage message = (SimpleFlaggedMessage) m;
            BooleanIo.writeBoolean(false, os);
            ByteStringIo.writeText(message.value, os);
        }
    }

}
