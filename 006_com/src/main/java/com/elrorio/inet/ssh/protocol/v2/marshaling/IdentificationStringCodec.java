package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.TemplateFormatter;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.CommonLineReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class IdentificationStringCodec implements DataCodec<Message> {
    private static final int    MAX_LINE_LENGTH     = 0xff;
    private static final String lineTerminator;
    private static final byte[] emptyLine           = new byte[] {};
    private static final char   versionDelimiter    = '-';
    private static final char   commentDelimiter    = ' ';
    private static final String identPrefix;
    private static final String commentSeparator;

    private static final String[] formats;

    @Override
    public Message read(InputStream in) throws IOException {
        CommonLineReader reader = new CommonLineReader(in, MAX_LINE_LENGTH);
        String decodingKey = MessageCodec.getDecodingKey();
        StringBuilder builder = new StringBuilder();

        byte[] identLineBytes;
        int linesBefore = 0;
        int bannerLength;

        // every line before the identification line belongs to the banner
        while (true) {
            if (!ArrayUtils.startsWith(identLineBytes = CommonLineReader.readLine(reader), emptyLine)) {
                bannerLength = linesBefore++;

                if (decodingKey == null) {
                    break;
                }

                if (bannerLength > 0) { builder.append(formats[1]); }
                builder.append(new String(identLineBytes, StandardCharsets.UTF_8));
                continue;
            }

            reader.consumeLF();
            bannerLength = builder.length();
            break;
        }

        String banner = bannerLength > 0 ? builder.toString() : null;
        StringReader identLineReader = new StringReader(new String(identLineBytes, StandardCharsets.US_ASCII));

        String protocolVersion = readProtocolVersion(identLineReader);
        String softwareVersion = readSoftwareVersion(identLineReader);
        String comments = readComments(identLineReader);

        try {
            IdentificationString identificationString = new IdentificationString(banner, protocolVersion, softwareVersion, comments);
            identificationString.rawData = identLineBytes;

            return identificationString;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        IdentificationString identificationString = (IdentificationString) message;

        writeBanner(identificationString.banner, out);
        writeIdentification(identificationString, out);

        out.flush();
    }

    private void writeBanner(String banner, OutputStream out) throws IOException {
        if (banner == null || banner.isEmpty()) {
            return;
        }

        String line = banner.endsWith(lineTerminator) ? banner : banner + lineTerminator;
        out.write(line.getBytes(StandardCharsets.UTF_8));
    }

    private void writeIdentification(IdentificationString message, OutputStream out) throws IOException {
        out.write(encodeIdentification(message));

        message.rawData = encodeRawData(message);
    }

    private byte[] encodeIdentification(IdentificationString message) {
        String ident = TemplateFormatter.substitute(formats[2], message.protocolVersion, message.softwareVersion, message.comments != null && message.comments.length() > 0 ? commentDelimiter + message.comments : "");
        return ident.getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] encodeRawData(IdentificationString message) {
        String ident = TemplateFormatter.substitute(formats[4], message.protocolVersion, message.softwareVersion, message.comments != null && message.comments.length() > 0 ? commentDelimiter + message.comments : "");
        return ident.getBytes(StandardCharsets.US_ASCII);
    }

    private String readProtocolVersion(StringReader identLineReader) throws IOException {
        readUntil(versionDelimiter, identLineReader);

        String protocolVersion = readUntil(versionDelimiter, identLineReader);
        if (protocolVersion == null || protocolVersion.length() == 0) {
            throw new IOException(formats[5]);
        }

        return protocolVersion;
    }

    private String readSoftwareVersion(StringReader identLineReader) throws IOException {
        String softwareVersion = readUntil(commentDelimiter, identLineReader);
        softwareVersion = softwareVersion != null ? softwareVersion : "";

        return softwareVersion;
    }

    private String readComments(StringReader identLineReader) throws IOException {
        String decodingKey = MessageCodec.getDecodingKey();
        StringBuilder builder = new StringBuilder();
        int ch;
        while((ch = identLineReader.read()) != -1) {
            builder.append((char) ch);

            if(decodingKey == null) {
                return null;
            }
        }

        return builder.length() > 0 ? builder.toString() : null;
    }

    private String readUntil(char delimiter, StringReader in) throws IOException {
        String decodingKey = MessageCodec.getDecodingKey();
        StringBuilder builder = new StringBuilder();

        int ch;
        int stopValue;
        while (true) {
            ch = in.read();
            if (ch != -1) {
                stopValue = delimiter;
                if (decodingKey == null) {
                    break;
                }
                if (ch != delimiter) {
                    builder.append((char) ch);
                    continue;
                }
            }
            stopValue = -1;
            break;
        }

        // nothing read before the end of the input counts as missing
        if (ch == stopValue && builder.length() <= 0) {
            return null;
        }

        return builder.toString();
    }

    // the text table is stored encoded and decoded once when the class loads
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0010';
        int key = 71;
        int[] masks = {70, 33, 26, 110, 59, 101, 4};
        boolean secondPart = false;
        int position = -1;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }

            if (secondPart) {
                break;
            }

            data = "";
            dataLength = "".length();
            chunkLength = ':';
            key = 14;
            secondPart = true;
            position = -1;
        }

        formats = decoded;
        identPrefix = formats[0];
        lineTerminator = formats[6];
        commentSeparator = formats[3];
    }
}
