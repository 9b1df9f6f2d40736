package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringCodec2 implements DataCodec<Message2>
{

    private static final String writeFormat;

    static
    {
        int mask[] = {55, 118, 101, 52, 88, 47, 99};
        String confString = "";
        char chars[] = confString.toCharArray();
        int length = chars.length;
        int index = 0;
        do
        {
            chars[index] ^= 42 ^ mask[index % 7];
            index++;
        }
        while (length > index);
        confString = new String(chars).intern();
        writeFormat = confString;
    }

    @Override
    public Message2 read(InputStream istream)
            throws IOException
    {
        String text = TextIo.readString(StandardCharsets.UTF_8, istream);
        return new TextRecord(text);
    }

    @Override
    public void write(Message2 message2, OutputStream ostream)
            throws IOException
    {
        TextRecord trecord = (TextRecord)message2;
        TextIo.writeString(String.format(writeFormat, trecord.text), StandardCharsets.UTF_8, ostream);
    }

}
