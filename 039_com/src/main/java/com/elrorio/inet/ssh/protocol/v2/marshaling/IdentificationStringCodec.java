package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Interpolator;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.CommonLineReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class IdentificationStringCodec implements DataCodec<Message> {

    private static final String[] literals;
    private static final int MAX_LINE_LENGTH = 255;
    private static final String LINE_TERMINATOR;
    private static final byte[] EMPTY_BYTES;
    private static final String IDENTIFICATION_PREFIX;
    private static final String TOKEN_PREFIX;
    private static final char DASH = '-';
    private static final char SPACE = ' ';

    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = ':';
        int index = -1;
        int key = 34;
        boolean secondPart = false;
        while (true) {
            char[] chars = packed.substring(++index, index + segmentLength).toCharArray();
            int pos = 0;
            // every character is masked with the part key and a position-dependent value
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 22;
                        break;
                    case 2:
                        mask = 110;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 95;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0010';
            index = -1;
            key = 83;
            secondPart = true;
        }
        literals = decoded;
        LINE_TERMINATOR = literals[6];
        TOKEN_PREFIX = literals[4];
        IDENTIFICATION_PREFIX = literals[3];
        EMPTY_BYTES = new byte[]{};
    }

    @Override
    public Message read(InputStream input) throws IOException {
        String banner = null;
        CommonLineReader cr = new CommonLineReader(input, MAX_LINE_LENGTH);
        byte[] line;
        StringBuilder banners = new StringBuilder();
        for (int i = 0; !ArrayUtils.startsWith(line = CommonLineReader.readLine(cr), EMPTY_BYTES); i++) {
            if (i > 0) {
                banners.append(literals[2]);
            }

            banners.append(new String(line, StandardCharsets.UTF_8));
        }

        cr.consumeLF();

        if (banners.length() > 0) {
            banner = banners.toString();
        }

        StringReader sr = new StringReader(new String(line, StandardCharsets.US_ASCII));
        String protocolVersion = readProtocolVersion(sr);
        String softwareVersion = readSoftwareVersion(sr);
        String comments = readComments(sr);

        try {
            IdentificationString idStr = new IdentificationString(banner, protocolVersion, softwareVersion, comments);
            idStr.rawData = line;
            return idStr;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        IdentificationString idStr = (IdentificationString) message;
        writeBanner(idStr.banner, output);
        writeIdentification(idStr, output);

        output.flush();
    }

    private void writeBanner(String banner, OutputStream output) throws IOException {
        if (banner == null || banner.isEmpty()) {
            return;
        }

        if (!banner.endsWith(LINE_TERMINATOR)) {
            banner += LINE_TERMINATOR;
        }

        output.write(banner.getBytes(StandardCharsets.UTF_8));
    }

    private void writeIdentification(IdentificationString idStr, OutputStream output) throws IOException {

        output.write(formatLine(idStr));
        idStr.rawData = formatRawData(idStr);
    }

    private byte[] formatLine(IdentificationString idStr) {
        String result = Interpolator.formatArgs(literals[5], idStr.protocolVersion, idStr.softwareVersion,
                (idStr.comments != null && idStr.comments.length() > 0 ? SPACE + idStr.comments : ""));
        return result.getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] formatRawData(IdentificationString idStr) {
        String result = Interpolator.formatArgs(literals[1], idStr.protocolVersion, idStr.softwareVersion,
                (idStr.comments != null && idStr.comments.length() > 0 ? SPACE + idStr.comments : ""));
        return result.getBytes(StandardCharsets.US_ASCII);
    }

    private String readProtocolVersion(StringReader sr) throws IOException {
        readUntil(DASH, sr);
        String protocolVersion = readUntil(DASH, sr);

        if (protocolVersion == null || protocolVersion.length() == 0) {
            throw new IOException(literals[0]);
        }

        return protocolVersion;
    }

    private String readSoftwareVersion(StringReader sr) throws IOException {
        String softwareVersion = readUntil(SPACE, sr);
        return (softwareVersion != null ? softwareVersion : "");
    }

    private String readComments(StringReader sr) throws IOException {
        int i;
        StringBuilder comments = new StringBuilder();
        while ((i = sr.read()) != -1) {
            comments.append((char) i);
        }

        return comments.length() > 0 ? comments.toString() : null;
    }

    private String readUntil(char c, StringReader sr) throws IOException {
        int i;
        StringBuilder builder = new StringBuilder();
        while ((i = sr.read()) != -1) {
            if (i == c) {
                break;
            }

            builder.append((char) i);
        }

        return i == c || builder.length() > 0 ? builder.toString() : null;
    }
}
