package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.Exceptions;
import com.elrorio.util.StringFormatter;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.codec.CommonLineReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class IdentificationStringCodec implements Codec<Message> {

    private static final int MAX_LINE_LENGTH = 255;
    private static final char SEPARATOR = '-';
    private static final char SPACE = ' ';

    private static final String lineSeparator;
    private static final byte[] emptyLine;
    private static final String prefix;
    private static final String terminator;

    @Override
    public Message read(InputStream is) throws IOException {
        CommonLineReader commonLineReader = new CommonLineReader(is, MAX_LINE_LENGTH);

        byte[] data;
        String line;
        StringBuilder preamble = new StringBuilder();

        for(int preambleLine = 0; !ByteArrays.matches(data = CommonLineReader.readLine(commonLineReader), emptyLine); preamble.append(new String(data, StandardCharsets.UTF_8))) {
            if(preambleLine++ > 0) {
                preamble.append(lineSeparator);
            }
        }

        commonLineReader.consumeLF();
        line = (preamble.length() > 0) ? preamble.toString() : null;

        String maybeBannerLine = line;

        StringReader identificationStringReader = new StringReader(new String(data, StandardCharsets.US_ASCII));
        String protocolVersion = this.readProtocolVersion(identificationStringReader);
        String softwareVersion = this.readSoftwareVersion(identificationStringReader);
        String comments = this.readComments(identificationStringReader);

        try {
            IdentificationString identificationString = new IdentificationString(maybeBannerLine, protocolVersion, softwareVersion, comments);
            identificationString.rawData = data;

            return identificationString;
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        IdentificationString identificationString = (IdentificationString) message;

        this.writeLine(identificationString.banner, os);
        this.writeIdentification(identificationString, os);

        os.flush();
    }

    private void writeLine(String banner, OutputStream os) throws IOException {
        if ((null != banner) && !banner.isEmpty()) {
            banner = banner.endsWith(strings[2]) ? banner : banner + lineSeparator;
            os.write(banner.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void writeIdentification(IdentificationString identificationString, OutputStream os) throws IOException {
        os.write(formatIdentification(identificationString));
        identificationString.rawData = formatHeader(identificationString);
    }

    private byte[] formatIdentification(IdentificationString is) {
        return StringFormatter.expandArgs(IdentificationStringCodec.strings[5], new Object[]{is.protocolVersion, is.softwareVersion,
                is.comments != null ? (is.comments.length() > 0 ? SPACE + is.comments : "") : ""}).getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] formatHeader(IdentificationString is) {
        return StringFormatter.expandArgs(IdentificationStringCodec.strings[1], new Object[]{is.protocolVersion, is.softwareVersion,
                is.comments != null ? (is.comments.length() > 0 ? SPACE + is.comments : "") : ""}).getBytes(StandardCharsets.US_ASCII);
    }

    private String readProtocolVersion(StringReader reader) throws IOException {
        this.readUntil(SEPARATOR, reader);

        String protocolVersion = this.readUntil(SEPARATOR, reader);

        if ((protocolVersion == null) || (protocolVersion.length() == 0)) {
            throw new IOException(IdentificationStringCodec.strings[3]);
        }

        return protocolVersion;
    }

    private String readSoftwareVersion(StringReader reader) throws IOException {
        String softwareVersion = this.readUntil(SPACE, reader);

        return (null != softwareVersion) ? softwareVersion : "";
    }

    private String readComments(StringReader reader) throws IOException {
        int value;
        StringBuilder commentStringBuilder = new StringBuilder();

        while ((value = reader.read()) != -1) {
            commentStringBuilder.append((char) (value & 0xFFFF));
        }

        return commentStringBuilder.length() > 0 ? commentStringBuilder.toString() : null;
    }

    private String readUntil(char stopMark, StringReader reader) throws IOException {
        StringBuilder accumulator = new StringBuilder();

        int value;

        while ((value = reader.read()) != -1) {

            if (value == stopMark) {
                break;
            } else {
                accumulator.append((char) (value & 0xFFFF));
            }
        }

        // Stopped at the mark: return what was read; at end of input: null when nothing was read.
        return (value != -1) || (accumulator.length() > 0) ? accumulator.toString() : null;
    }

    private static final String[] strings;

    // Decodes the string table and the constants derived from it.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 2;
        int position = -1;
        decoding:
        while (true) {
            int key = 115;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 46;
                            break;
                        case 1:
                            mask = 91;
                            break;
                        case 2:
                            mask = 19;
                            break;
                        case 3:
                            mask = 62;
                            break;
                        case 4:
                            mask = 87;
                            break;
                        case 5:
                            mask = 48;
                            break;
                        default:
                            mask = 36;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (mode) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break decoding;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue decoding;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        chunkLength = 16;
                        position = -1;
                        break;
                }
                key = 124;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                mode = 0;
            }
        }
        strings = decoded;
        lineSeparator = strings[0];
        terminator = strings[6];
        prefix = strings[4];
        emptyLine = new byte[]{};
    }
}
