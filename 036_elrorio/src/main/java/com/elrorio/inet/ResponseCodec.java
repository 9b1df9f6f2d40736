package com.elrorio.inet;

import com.elrorio.util.FileAttributes;
import com.elrorio.util.io.BooleanIo;
import com.elrorio.util.io.LongIo;
import com.elrorio.util.io.StringIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResponseCodec extends Codec2 {

    private static final String STRING_ARGUMENT = decode("");

    @Override
    public Message3 read(InputStream inputStream) throws IOException {
        String name = StringIo.read(STRING_ARGUMENT, inputStream);
        long size = LongIo.read(inputStream);
        FileAttributes attributes = FileAttributes.valueOf(LongIo.read(inputStream));
        boolean recursive = BooleanIo.read(inputStream);
        boolean overwrite = BooleanIo.read(inputStream);
        return new FileRequest(name, size, attributes, recursive, overwrite);
    }

    @Override
    public void write(Message3 message, OutputStream outputStream) throws IOException {
        FileRequest request = (FileRequest) message;
        StringIo.write(request.name, STRING_ARGUMENT, outputStream);
        LongIo.write(request.length, outputStream);
        LongIo.write(request.attributes.value(), outputStream);
        BooleanIo.write(request.recursive, outputStream);
        BooleanIo.write(request.overwrite, outputStream);
    }

    // XOR-decodes an obfuscated literal.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 82;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
