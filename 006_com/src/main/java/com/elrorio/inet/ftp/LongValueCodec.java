package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * {@link DataCodec} that encodes or decodes a restart value command to or from an input/outputstream.
 */
public class LongValueCodec
        implements DataCodec<FtpCommand> {

    @Override
    public FtpCommand read(final InputStream stream) throws IOException {
        Long fileSize = Long.parseLong(ByteSequence.readLine(StandardCharsets.UTF_8, stream));
        return new RestartCommand(fileSize);
    }

    @Override
    public void write(final FtpCommand ftpCommand, final OutputStream stream) throws IOException {
        RestartCommand restartCommand = (RestartCommand) ftpCommand;
        ByteSequence.write(String.format(format, Long.valueOf(restartCommand.value)), StandardCharsets.UTF_8, stream);
    }

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 99;
                break;
                case 1:
                    key = 102;
                break;
                case 2:
                    key = 55;
                break;
                case 3:
                    key = 4;
                break;
                case 4:
                    key = 24;
                break;
                case 5:
                    key = 21;
                break;
                default:
                    key = 121;
                break;
            }
            chars[index] = (char) (chars[index] ^ (121 ^ key));
            index++;
        } while (index < chars.length);
        format = new String(chars).intern();
    }

    private static final String format;

}
