package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageCodec7 extends MessageCodec5 {

    private final RecordCodec serializer = new RecordCodec();

    public Message2 read(InputStream in) throws IOException {
        FileEntry settings = serializer.read(in);
        return new SettingsMessage(settings);
    }

    public void write(Message2 unit, OutputStream out) throws IOException {
        SettingsMessage msg = (SettingsMessage) unit;
        serializer.write(msg.settings, out);
    }

}
