package com.elrorio.inet;

import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class AsciiCodec {

    public static String encode(AsciiMessage message) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        FixedStringIo.writeFixed(message.prefix, 1, output);
        TextIntIo.writeIntText(message.number, 4, output);
        FixedStringIo.writeFixed(message.body, 14, output);
        FixedStringIo.writeFixed(message.suffix, 6, output);

        return output.getString(StandardCharsets.US_ASCII);
    }

    public static AsciiMessage decode(String encoded) throws IOException {
        ByteArrayInputStream input = new ByteArrayInputStream(encoded.getBytes(StandardCharsets.US_ASCII));

        String prefix = FixedStringIo.readFixed(1, input);
        int number = TextIntIo.readIntText(4, input);
        String body = FixedStringIo.readFixed(14, input);
        String suffix = FixedStringIo.readFixed(6, input);

        return new AsciiMessage(prefix, number, body, suffix);
    }


    /**
     * Instances of this class cannot be constructed.
     */
    private AsciiCodec() {
    }
}
