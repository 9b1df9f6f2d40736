package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringInterpolator;
import com.elrorio.util.io.CommonLineReader;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class IdentificationStringCodec implements DataCodec<Message> {

    private static final int maxLineLength = 255;
    private static final String bannerSuffix;
    private static final byte[] emptyBytes;
    private static final String spareText;
    private static final String extraText;
    private static final char fieldSeparator = '-';
    private static final char commentSeparator = ' ';
    private static final String[] strings;

    // decodes the obfuscated string table, stored in two parts
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        int segmentLength = 2;
        int position = -1;
        int key = 84;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = 16;
            position = -1;
            key = 120;
            lastPart = true;
        }
        strings = decoded;
        bannerSuffix = strings[0];
        extraText = strings[4];
        spareText = strings[5];
        emptyBytes = new byte[] {};
    }

    @Override
    public Message read(InputStream in) throws IOException {
        CommonLineReader reader = new CommonLineReader(in, maxLineLength);

        byte[] data;
        StringBuilder prologueBuilder = new StringBuilder();
        int prologueLineCount = 0;
        while (!ArrayUtils.startsWith(data = CommonLineReader.readLine(reader), emptyBytes)) {
            prologueLineCount = prologueLineCount + 1;
            if (prologueLineCount > 1) {
                prologueBuilder.append(strings[1]);
            }
            prologueBuilder.append(new String(data, StandardCharsets.UTF_8));
        }

        // consume trailing LF
        reader.consumeLF();

        String prologue = prologueBuilder.length() > 0 ? prologueBuilder.toString() : null;

        final StringReader idStringReader = new StringReader(new String(data, StandardCharsets.US_ASCII));

        String protocolVersion = readProtocolVersion(idStringReader);
        String softwareVersion = readSoftwareVersion(idStringReader);
        String comments = readComments(idStringReader);

        try {
            IdentificationString identificationString = new IdentificationString(prologue, protocolVersion, softwareVersion, comments);
            identificationString.rawData = data;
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

        String text = banner.endsWith(strings[0]) ? banner : banner + strings[0];
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);

        out.write(bytes);
    }

    private void writeIdentification(IdentificationString identificationString, OutputStream out) throws IOException {
        byte[] bytes = encodeBanner(identificationString);
        out.write(bytes);

        identificationString.rawData = encodeRawData(identificationString);
    }

    private byte[] encodeBanner(IdentificationString identificationString) {
        String format = strings[3];

        String comments = identificationString.comments == null || identificationString.comments.length() <= 0 ? "" : commentSeparator + identificationString.comments;

        String data = StringInterpolator.format(
            format,
            identificationString.protocolVersion,
            identificationString.softwareVersion,
            comments
        );

        return data.getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] encodeRawData(IdentificationString identificationString) {
        String format = strings[6];

        String comments = identificationString.comments == null || identificationString.comments.length() <= 0 ? "" : commentSeparator + identificationString.comments;

        String data = StringInterpolator.format(
            format,
            identificationString.protocolVersion,
            identificationString.softwareVersion,
            comments
        );

        return data.getBytes(StandardCharsets.US_ASCII);
    }

    private String readProtocolVersion(StringReader reader) throws IOException {
        // protoversion
        readUntil(fieldSeparator, reader); // the first token is skipped
        String version = readUntil(fieldSeparator, reader);
        if (version == null || version.length() == 0) {
            throw new IOException(strings[2]);
        }
        return version;
    }

    private String readSoftwareVersion(StringReader reader) throws IOException {
        String version = readUntil(commentSeparator, reader);
        return version != null ? version : "";
    }

    private String readComments(StringReader reader) throws IOException {
        int currentChar;
        StringBuilder buffer = new StringBuilder();
        while ((currentChar = reader.read()) != -1) {
            buffer.append((char) (currentChar & 0xFFFF));
        }

        return buffer.length() > 0 ? buffer.toString() : null;
    }

    private String readUntil(char separator, StringReader reader) throws IOException {
        int currentChar;
        StringBuilder buffer = new StringBuilder();
        while ((currentChar = reader.read()) != -1 && currentChar != separator) {
            buffer.append((char) (currentChar & 0xFFFF));
        }
        return currentChar == -1 && buffer.length() <= 0 ? null : buffer.toString();
    }

}
