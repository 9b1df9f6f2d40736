package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.ServerKeyConstants;
import com.elrorio.util.StringFormatter;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.CommonLineReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class IdentificationStringCodec implements DataCodec<Message> {

    private static final int MAX_LINE_LENGTH = 255;

    private static final String lineEnding;
    private static final byte[] emptyBytes;
    private static final String identificationPrefix;
    private static final String separatorString;
    private static final char VERSION_SEPARATOR = '-';
    private static final char COMMENT_SEPARATOR = ' ';
    private static final String[] strings;

    // Decodes the string constants used by this class; the second part uses its own chunk length and key
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0002';
        int offset = -1;
        int key = 4;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 63;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 16;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u0010';
            offset = -1;
            key = 15;
            lastPart = true;
        }
        strings = decoded;
        identificationPrefix = strings[6];
        lineEnding = strings[4];
        separatorString = strings[3];
        emptyBytes = new byte[]{};
    }

    @Override
    public Message read(InputStream inputStream) throws IOException {
        Parameters[] parameters = MessageCodec.parameters();
        CommonLineReader lineReader = new CommonLineReader(inputStream, MAX_LINE_LENGTH);
        StringBuilder sb = new StringBuilder();
        int line = 0;
        byte[] bytes;
        int bannerSize;
        // Lines before the identification line make up the banner
        while (true) {
            if (!ServerKeyConstants.matches(bytes = CommonLineReader.readLine(lineReader), emptyBytes)) {
                bannerSize = line++;
                if (parameters == null) {
                    break;
                }
                if (bannerSize > 0) {
                    sb.append(strings[0]);
                }
                String actualString = new String(bytes, StandardCharsets.UTF_8);
                sb.append(actualString);
                continue;
            }
            lineReader.consumeLF();
            bannerSize = sb.length();
            break;
        }
        String banner = bannerSize > 0 ? sb.toString() : null;
        String line1 = new String(bytes, StandardCharsets.US_ASCII);
        StringReader reader = new StringReader(line1);
        String protocolVersion = readProtocolVersion(reader);
        String softwareVersion = readSoftwareVersion(reader);
        String comments = readComments(reader);
        try {
            IdentificationString identificationString = new IdentificationString(banner, protocolVersion, softwareVersion, comments);
            identificationString.rawData = bytes;
            return identificationString;
        } catch (Exception e) {
            throw StreamCloser.wrap(e);
        }
    }

    @Override
    public void write(Message object, OutputStream outputStream) throws IOException {
        IdentificationString identificationString = (IdentificationString) object;
            writeBanner(identificationString.banner, outputStream);
            writeIdentification(identificationString, outputStream);
            outputStream.flush();
    }

    private void writeBanner(String banner, OutputStream outputStream) throws IOException {
        if (banner == null || banner.isEmpty()) {
            return;
        }
        if (!banner.endsWith(lineEnding)) {
            banner = banner + lineEnding;
        }
        outputStream.write(banner.getBytes(StandardCharsets.UTF_8));
    }

    private void writeIdentification(IdentificationString identificationString, OutputStream outputStream) throws IOException {
        outputStream.write(formatIdentificationLine(identificationString));
        identificationString.rawData = formatRawLine(identificationString);
    }

    private byte[] formatRawLine(IdentificationString message) {
        final String formatString = StringFormatter.format(strings[2],
                message.protocolVersion, message.softwareVersion,
                ((message.comments != null) && (message.comments.length() > 0)) ? (COMMENT_SEPARATOR + message.comments) : "");
        return formatString.getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] formatIdentificationLine(IdentificationString message) {
        final String formatString = StringFormatter.format(strings[5],
                message.protocolVersion, message.softwareVersion,
                ((message.comments != null) && (message.comments.length() > 0)) ? (COMMENT_SEPARATOR + message.comments) : "");
        return formatString.getBytes(StandardCharsets.US_ASCII);
    }

    private String readProtocolVersion(StringReader stringReader) throws IOException {
        readUntil(VERSION_SEPARATOR, stringReader);
        String protocolVersion = readUntil(VERSION_SEPARATOR, stringReader);
        if (protocolVersion == null || protocolVersion.length() == 0) {
            throw new IOException(strings[1]);
        }
        return protocolVersion;
    }

    private String readSoftwareVersion(StringReader stringReader) throws IOException {
        String conditional = readUntil(COMMENT_SEPARATOR, stringReader);
        if (conditional != null) {
            return conditional;
        } else {
            return "";
        }
    }

    private String readComments(StringReader stringReader) throws IOException {
        Parameters[] parameters = MessageCodec.parameters();
        StringBuilder sb = new StringBuilder();
        int i;
        while ((i = stringReader.read()) != -1) {
            sb.append((char) i);
            if (parameters == null) {
                return null;
            }
        }
        if (sb.length() > 0) {
            return sb.toString();
        }
        return null;
    }

    private String readUntil(char separator, StringReader stringReader) throws IOException {
        Parameters[] parameters = MessageCodec.parameters();
        StringBuilder sb = new StringBuilder();
        int i;
        int terminator;
        while (true) {
            i = stringReader.read();
            if (i != -1) {
                terminator = separator;
                if (parameters == null) {
                    break;
                }
                if (i != separator) {
                    sb.append((char) i);
                    continue;
                }
            }
            terminator = -1;
            break;
        }
        if (i == terminator && sb.length() <= 0) {
            return null;
        }
        return sb.toString();
    }
}
