package com.elrorio.inet.ftp;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FtpMessageCodec implements DataCodec<FtpMessage> {

    private final Map<String, CodecBinding> codecsByName = new HashMap<>();
    private final Map<Class, CodecBinding> codecsByClass = new HashMap<>();

    private final Logger logger = Logger.getLogger(strings[2]);

    private static final byte[] prefix;
    private static final String[] strings;
    // Decodes the string table
    static {
        String[] decoded = new String[3];
        int count = 0;
        String s = "";
        int length = "".length();
        char chunkLength = '\u0017';
        int position = -1;
        while (true) {
            ++position;
            char[] data = s.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 19;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 42;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 127;
                        break;
                }
                data[index] = (char)(data[index] ^ (56 ^ mask));
                index++;
            } while (index < data.length);
            decoded[count++] = new String(data).intern();
            if ((position += chunkLength) < length) {
                chunkLength = s.charAt(position);
                continue;
            }
            strings = decoded;
            prefix = new byte[]{};
            break;
        }
    }

    public FtpMessageCodec(CodecBinding... codecBindings) {
        this.register(codecBindings);
    }

    public FtpMessageCodec register(CodecBinding... codecBindings) {
        for (CodecBinding codecBinding : codecBindings) {
            this.codecsByName.put(codecBinding.name.toUpperCase(Locale.ENGLISH), codecBinding);
            for (Class clazz : codecBinding.types) {
                this.codecsByClass.put(clazz, codecBinding);
            }
        }
        return this;
    }

    @Override
    public FtpMessage read(InputStream inputStream) throws IOException {
        ReplyEnvelope replyEnvelope = this.readEnvelope(inputStream);
        CodecBinding codecBinding = this.findByName(replyEnvelope.text);
        if (codecBinding == null) {
            return new UnknownMessage(replyEnvelope.text);
        }
        try {
            FtpMessage ftpMessage = codecBinding.codec.read(new PayloadInputStream(replyEnvelope.payload, inputStream));
            ftpMessage.line = replyEnvelope.hasPrefix;
            return ftpMessage;
        }
        catch (Exception e) {
            this.logFailure(replyEnvelope.text, e);
            return new UnparsedMessage(replyEnvelope.text);
        }
    }

    @Override
    public void write(FtpMessage ftpMessage, OutputStream outputStream) throws IOException {
        CodecBinding codecBinding = this.codecFor(ftpMessage);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(50);
        this.writeEnvelope(ftpMessage, codecBinding.name, byteArrayOutputStream);
        codecBinding.codec.write(ftpMessage, byteArrayOutputStream);
        outputStream.write(byteArrayOutputStream.toByteArray());
        outputStream.flush();
    }

    private CodecBinding findByName(String string) {
        return this.codecsByName.get(string.toUpperCase(Locale.ENGLISH));
    }

    private CodecBinding codecFor(FtpMessage ftpMessage) throws IOException {
        CodecBinding codecBinding = this.codecsByClass.get(ftpMessage.getClass());
        if (codecBinding == null) {
            throw new IllegalArgumentException(String.format(strings[1], ftpMessage.getClass()));
        }
        return codecBinding;
    }

    // Strips the optional prefix, then splits the codec name from its payload
    private ReplyEnvelope readEnvelope(InputStream inputStream) throws IOException {
        byte[] data = CodecStreamUtil.readAll(inputStream);
        boolean hasPrefix = ArrayUtils.startsWith(data, prefix);
        if (hasPrefix) {
            data = ArrayUtils.copy(data, prefix.length, new byte[data.length - prefix.length]);
        }
        InputStream input = new ByteArrayInputStream(data);
        String s = CodecStreamUtil.readString(StandardCharsets.US_ASCII, input);
        byte[] body = StreamUtils.toByteArray(input);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        CodecStreamUtil.writeBytes(body, byteArrayOutputStream);
        return new ReplyEnvelope(s, byteArrayOutputStream.toByteArray(), hasPrefix, null);
    }

    private void writeEnvelope(FtpMessage ftpMessage, String string, OutputStream outputStream) throws IOException {
        this.writePrefix(ftpMessage, outputStream);
        outputStream.write(string.getBytes(StandardCharsets.US_ASCII));
    }

    private void writePrefix(FtpMessage ftpMessage, OutputStream outputStream) throws IOException {
        if (ftpMessage.line) {
            outputStream.write(prefix);
        }
    }

    private void logFailure(String s, Exception exception) {
        if (this.logger.isLoggable(Level.FINE)) {
            this.logger.log(Level.FINE, strings[0] + s, exception);
        }
    }
}
