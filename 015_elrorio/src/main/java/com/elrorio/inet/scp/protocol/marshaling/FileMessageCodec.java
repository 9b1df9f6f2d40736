package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.FileMessage;
import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class FileMessageCodec extends CodecBase
{
    // format is stored XOR-masked and decoded once at class load
    private static final String TEXT = decode("");

    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 98; break;
                case 1: key = 119; break;
                case 2: key = 100; break;
                case 3: key = 8; break;
                default: key = 25; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Message read(InputStream in) throws IOException
    {
        try {
            String line = readLine(in);
            Scanner lnr = new Scanner(line).useDelimiter(" ");
            String mode = lnr.next();
            long len = lnr.nextLong(10);
            String fileName = lnr.skip(" ").nextLine();
            return new FileMessage(fileName, len, mode);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException
    {
        final FileMessage fileMessage = (FileMessage)message;
        out.write(String.format(TEXT,
            fileMessage.fileMode,
            fileMessage.fileLength,
            fileMessage.fileName)
            .getBytes(StandardCharsets.UTF_8));
        out.write(EOL);
    }
}
