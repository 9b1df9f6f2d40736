package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.StringFormatter;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.CommonLineReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class IdentificationStringCodec
implements DataCodec<Message> {

    private static final String[] strings;
    private static final int maxLineLength = 255;
    private static final String headerPrefix;
    private static final String versionPrefix;
    private static final String commentPrefix;
    private static final char nameSeparator = '-';
    private static final char commentSeparator = ' ';
    private static final byte[] emptyLine = new byte[0];

    @Override
    public Message read(InputStream inputStream) throws IOException {
        CommonLineReader reader = new CommonLineReader(inputStream, 255);
        int afterRead = MessageCodec.controlFlag();
        StringBuilder buffer = new StringBuilder();
        int lineCount = 0;
        byte[] line;
        int bannerSize;
        // banner lines are collected until the identification line is reached
        while (true) {
            line = CommonLineReader.readLine(reader);
            if (!ArrayUtils.matches(line, emptyLine)) {
                bannerSize = lineCount;
                lineCount++;
                if (afterRead != 0) {
                    break;
                }
                if (bannerSize > 0) {
                    buffer.append(headerPrefix);
                }
                buffer.append(new String(line, StandardCharsets.UTF_8));
                continue;
            }
            reader.consumeLF();
            bannerSize = buffer.length();
            break;
        }

        String banner = bannerSize > 0 ? buffer.toString() : null;
        StringReader stringReader = new StringReader(new String(line, StandardCharsets.US_ASCII));
        String protocolVersion = readProtocolVersion(stringReader);
        String softwareVersion = readSoftwareVersion(stringReader);
        String comments = readComments(stringReader);
        try {
            IdentificationString message = new IdentificationString(banner, protocolVersion, softwareVersion, comments);
            message.rawData = line;
            return message;
        }
        catch (Exception exception) {
            throw IoUtils.wrap(exception);
        }
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        IdentificationString identification = (IdentificationString)message;
        writeBanner(identification.banner, outputStream);
        writeIdentification(identification, outputStream);
        outputStream.flush();
    }

    private void writeBanner(String banner, OutputStream outputStream) throws IOException {
        String bannerToWrite = banner;
        if (banner != null) {
            if (banner.isEmpty()) {
                return;
            }
            if (!banner.endsWith(strings[6])) {
                bannerToWrite = bannerToWrite + headerPrefix;
            }
            outputStream.write(bannerToWrite.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void writeIdentification(IdentificationString identification, OutputStream outputStream) throws IOException {
        byte[] header = formatHeader(identification);
        outputStream.write(header);
        identification.rawData = formatRawData(identification);
    }

    private byte[] formatHeader(IdentificationString identification) {
        String comments = identification.comments != null && identification.comments.length() > 0 ? commentSeparator + identification.comments : "";
        return StringFormatter.format(strings[2], identification.protocolVersion, identification.softwareVersion, comments).getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] formatRawData(IdentificationString identification) {
        String comments = identification.comments != null && identification.comments.length() > 0 ? commentSeparator + identification.comments : "";
        return StringFormatter.format(strings[0], identification.protocolVersion, identification.softwareVersion, comments).getBytes(StandardCharsets.US_ASCII);
    }

    private String readProtocolVersion(StringReader stringReader) throws IOException {
        readUntil('-', stringReader);
        String version = readUntil('-', stringReader);
        if (version == null || version.length() == 0) {
            throw new IOException(strings[4]);
        }
        return version;
    }

    private String readSoftwareVersion(StringReader stringReader) throws IOException {
        String version = readUntil(' ', stringReader);
        return version != null ? version : "";
    }

    private String readComments(StringReader stringReader) throws IOException {
        int afterRead = MessageCodec.controlFlag();
        StringBuilder buffer = new StringBuilder();
        int c;
        while ((c = stringReader.read()) != -1) {
            buffer.append((char)(c & 0xFFFF));
            if (afterRead != 0) {
                return null;
            }
        }

        return buffer.length() > 0 ? buffer.toString() : null;
    }

    private String readUntil(char endChar, StringReader stringReader) throws IOException {
        int afterRead = MessageCodec.controlFlag();
        StringBuilder buffer = new StringBuilder();
        int c;
        int stopValue;
        while (true) {
            c = stringReader.read();
            if (c != -1) {
                stopValue = endChar;
                if (afterRead != 0) {
                    break;
                }
                if (c != endChar) {
                    buffer.append((char)(c & 0xFFFF));
                    continue;
                }
            }
            stopValue = -1;
            break;
        }

        if (c == stopValue && !(buffer.length() > 0)) {
            return null;
        }
        return buffer.toString();
    }

    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int offset = -1;
        base: while (true) {
            int seed = 113;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                char[] buffer = chunk.toCharArray();
                int bufSize = buffer.length;
                int pos = 0;
                // single-character chunks are decoded before the length check
                boolean decoding = bufSize <= 1;
                while (true) {
                    if (decoding) {
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 24;
                                break;
                            case 1:
                                mask = 47;
                                break;
                            case 2:
                                mask = 125;
                                break;
                            case 3:
                                mask = 10;
                                break;
                            case 4:
                                mask = 126;
                                break;
                            case 5:
                                mask = 28;
                                break;
                            default:
                                mask = 55;
                                break;
                        }
                        buffer[pos] = (char) (buffer[pos] ^ (seed ^ mask));
                        pos++;
                        decoding = false;
                        continue;
                    }
                    if (bufSize <= pos) {
                        break;
                    }
                    decoding = true;
                }
                String value = new String(buffer).intern();
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        break base;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue base;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0002';
                        offset = -1;
                        break;
                }
                seed = 89;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
        strings = decoded;
        commentPrefix = strings[3];
        versionPrefix = strings[1];
        headerPrefix = strings[5];
    }
}
