package com.elrorio.inet;

import com.elrorio.util.io.FieldStreams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StatusCodec extends Codec2 {

    @Override
    public Message3 read(InputStream input) throws IOException {
        String name = FieldStreams.readString(statusKey, input);
        return new ErrorResponse(ErrorCode2.valueOf(name));
    }

    @Override
    public void write(Message3 message, OutputStream output) throws IOException {
        ErrorResponse response = (ErrorResponse) message;
        String name = response.code.name();
        FieldStreams.writeString(name, statusKey, output);
    }

    private static final String statusKey;

    // The string is stored XOR-encoded and decoded once when the class loads.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        statusKey = new String(chars).intern();
    }

}
