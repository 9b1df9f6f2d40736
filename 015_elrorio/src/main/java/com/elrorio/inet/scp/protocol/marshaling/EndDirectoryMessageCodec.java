package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.EndDirectoryMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.io.binary.BinaryReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EndDirectoryMessageCodec extends CodecBase
{
    // message is stored XOR-masked and decoded once at class load
    private static final String TEXT = decode("");

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 46; break;
                case 1: key = 61; break;
                case 2: key = 60; break;
                case 3: key = 92; break;
                default: key = 85; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Message read(InputStream in) throws IOException
    {
        if ((BinaryReader.readByte(in) & 0xFF) != EOL) {
            throw new IOException(TEXT);
        }
        return new EndDirectoryMessage();
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException
    {
        out.write(EOL);
    }
}
