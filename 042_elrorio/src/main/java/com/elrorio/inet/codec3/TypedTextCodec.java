package com.elrorio.inet.codec3;

import com.elrorio.inet.i.AdminConfiguration;
import com.elrorio.inet.i.Message;
import com.elrorio.inet.i.TextConfigMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.StringCodec2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TypedTextCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        String text = StringCodec2.readString(StandardCharsets.UTF_8, in);
        String typeCode = StringCodec2.readString(StandardCharsets.UTF_8, in);
        AdminConfiguration config = AdminConfiguration.fromCode(typeCode);
        return new TextConfigMessage(text, config);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        TextConfigMessage typedText = (TextConfigMessage) message;
        StringCodec2.writeString(typedText.text, StandardCharsets.UTF_8, out);
        StringCodec2.writeString(typedText.config.code, StandardCharsets.UTF_8, out);
    }
}
