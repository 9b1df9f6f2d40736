package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.inet.scp.protocol.messages.WarningMessage;
import com.elrorio.util.Guard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class WarningMessageCodec extends CodecBase {

    @Override
    public Message read(InputStream in) throws IOException {
        try {
            String message = readLine(in);
            return new WarningMessage(message);
        } catch (Exception e) {
            throw Guard.wrap(e);
        }
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        WarningMessage message = (WarningMessage) value;
        out.write(message.message.getBytes(StandardCharsets.UTF_8));
        out.write('\n');
    }
}
