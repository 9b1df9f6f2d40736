package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TextFormat;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.streams.LineReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class IdentificationStringCodec implements Codec<Message> {

    private static final int MAX_LENGTH = 255;

    private static final String lineTerminator;
    private static final String identificationFormat;
    private static final String dhKeyExchangeFormat;


    private static final byte[] terminatorBytes;

    private static final char VERSION_SEPARATOR = '-';
    private static final char COMMENT_SEPARATOR = ' ';

    private static final String errorMessage;

    @Override
    public Message read(InputStream is) throws IOException {
        boolean notifyAll = MessageCodec.checksDisabled;
        LineReader lineReader = new LineReader(is, MAX_LENGTH);

        StringBuilder sb = new StringBuilder();
        int n = 0;
        byte[] line = LineReader.readLine(lineReader);
        while (!ByteArrays.matches(line, terminatorBytes)) {
            n++;
            if(notifyAll){
                break;
            }


            // разделитель ставится между строками, но не перед первой
            if (!notifyAll && n > 1) {
                sb.append(lineTerminator);
            }

            sb.append(new String(line, StandardCharsets.UTF_8));
            if(!notifyAll){
                line = LineReader.readLine(lineReader);
            }
        }

        String banner = null;
        if (!notifyAll || n == 0) {
            lineReader.finish();
            banner = notifyAll || sb.length() > 0 ? sb.toString() : null;
        }
        // sb содержит баннер, line последняя строка

        StringReader sr = new StringReader(new String(line, StandardCharsets.US_ASCII));
        String protocolVersion  = readProtocolVersion(sr);
        String softwareVersion  = readSoftwareVersion(sr);
        String comments         = readComments(sr);

        try {
            return new IdentificationString(banner, protocolVersion, softwareVersion, comments);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        IdentificationString identificationString = (IdentificationString) message;
        writeBanner(identificationString.banner, os);
        writeIdentification(identificationString, os);
        os.flush();
    }

    public static byte[] formatForDHKeyExchange(IdentificationString identificationString) {
        boolean notifyAll = MessageCodec.checksDisabled;
        String comments = identificationString.comments;
        if (!notifyAll && comments == null) {
            return TextFormat.format(dhKeyExchangeFormat, identificationString.protocolVersion, identificationString.softwareVersion, "").getBytes(StandardCharsets.US_ASCII);
        }

        if (!notifyAll) {
            comments = comments.length() > 0 ? COMMENT_SEPARATOR + identificationString.comments : "";
        }

        return TextFormat.format(dhKeyExchangeFormat, identificationString.protocolVersion, identificationString.softwareVersion, comments).getBytes(StandardCharsets.US_ASCII);
    }


    private void writeBanner(String banner, OutputStream os) throws IOException {
        boolean notifyAll = MessageCodec.checksDisabled;
        if (!notifyAll && (banner == null || banner.isEmpty())) {
            return;
        }

        String text = (notifyAll ? banner.isEmpty() : banner.endsWith(lineTerminator)) ? banner : banner + lineTerminator;
        os.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private void writeIdentification(IdentificationString identificationString, OutputStream os) throws IOException {
        os.write(format(identificationString).getBytes(StandardCharsets.US_ASCII));
    }

    private String format(IdentificationString indentificationString) {
        boolean notifyAll = MessageCodec.checksDisabled;
        String comments = indentificationString.comments;
        if (!notifyAll && comments == null) {
            return TextFormat.format(identificationFormat, indentificationString.protocolVersion, indentificationString.softwareVersion, "");
        }

        if (!notifyAll) {
            comments = comments.length() > 0 ? COMMENT_SEPARATOR + indentificationString.comments : "";
        }

        return TextFormat.format(identificationFormat, indentificationString.protocolVersion, indentificationString.softwareVersion, comments);
    }

    private String readProtocolVersion(StringReader sr) throws IOException {
        boolean notifyAll = MessageCodec.checksDisabled;
        readUntil(VERSION_SEPARATOR, sr); // чтение идентификатора протокола
        String protocolVersion = readUntil(VERSION_SEPARATOR, sr);
        if (!notifyAll && (protocolVersion == null || protocolVersion.length() == 0)) {
            throw new IOException(errorMessage);
        }
        return protocolVersion;
    }

    private String readSoftwareVersion(StringReader sr) throws IOException {
        boolean notifyAll = MessageCodec.checksDisabled;
        String softwareVersion = readUntil(COMMENT_SEPARATOR, sr);
        if (!notifyAll && softwareVersion == null) {
            softwareVersion = "";
        }
        return softwareVersion;
    }


    private String readComments(StringReader sr) throws IOException {
        boolean notifyAll = MessageCodec.checksDisabled;
        StringBuilder sb = new StringBuilder();
        int ch;
        while ((ch = sr.read()) != -1) {
            sb.append((char) ch);
            if (notifyAll) {
                return null;
            }
        }
        if (notifyAll || sb.length() > 0) {
            return sb.toString();
        }

        return null;
    }

    private String readUntil(char c, StringReader sr) throws IOException {
        boolean notifyAll = MessageCodec.checksDisabled;
        int ch;
        StringBuilder sb = new StringBuilder();
        while ((ch = sr.read()) != -1) {
            if (notifyAll) {
                return sb.toString();
            }
            if (ch == c) {
                break;
            }
            sb.append((char) ch);
        }

        if (ch == -1 && sb.length() <= 0) {
            return null;
        }

        return sb.toString();
    }

    static {
        errorMessage = decode("");
        identificationFormat = decode("");
        dhKeyExchangeFormat = decode("");
        lineTerminator = decode("");
        terminatorBytes = new byte[]{};
    }

    // строки хранятся зашифрованными XOR с пятибайтовым ключом
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
