package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.util.Probe;
import com.elrorio.util.Placeholders;
import com.elrorio.util.Choice.StreamCodec;
import com.elrorio.util.Choice.lines.CommonLineReader;
import com.elrorio.util.ArrayFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class IdentificationStringCodec implements StreamCodec<Message> {

    private static final int MAX_LINE_LENGTH = 255;
    private static final char dashSeparator = '-';
    private static final char spaceSeparator = ' ';
    private static final String[] formatStrings;
    private static final String lineEnding;
    private static final byte[] blankLine;
    private static final String versionPrefix;
    private static final String identifierTag;

    @Override
    public Message read(InputStream in) throws IOException {

        CommonLineReader reader = new CommonLineReader(in, MAX_LINE_LENGTH);
        String banner = null;
        byte[] lastLine;
        int i = 0;
        StringBuilder sb = new StringBuilder();
        do {
            lastLine = CommonLineReader.readLine(reader);
            if (!ArrayFormatter.matches(lastLine, blankLine)) {
                if (i++ > 0) {
                    sb.append(formatStrings[3]);
                }
                sb.append(new String(lastLine, StandardCharsets.UTF_8));
            } else {
                reader.consumeLF();
                if (sb.length() > 0) {
                    banner = sb.toString();
                }
                break;
            }
        } while (true);

        StringReader strReader = new StringReader(new String(lastLine, StandardCharsets.US_ASCII));
        String protocolVersion = readProtocolVersion(strReader);
        String softwareVersion = readSoftwareVersion(strReader);
        String comments = readComments(strReader);

        try {
            IdentificationString identificationString = new IdentificationString(banner, protocolVersion, softwareVersion, comments);
            identificationString.rawData = lastLine;

            return identificationString;
        } catch (Exception e) {
            throw Probe.wrap(e);
        }
    }

    @Override
    public void write(Message messageheader, OutputStream out) throws IOException {
        IdentificationString idStr = (IdentificationString) messageheader;
        writeBanner(idStr.banner, out);
        writeIdentification(idStr, out);
        out.flush();
    }

    private void writeBanner(String banner, OutputStream out) throws IOException {
        if (banner == null || banner.isEmpty()) {
            return;
        }
        String bannerWrite = banner.endsWith(lineEnding) ? banner : banner + lineEnding;
        out.write(bannerWrite.getBytes(StandardCharsets.UTF_8));
    }

    private void writeIdentification(IdentificationString identificationString, OutputStream out) throws IOException {
        out.write(formatIdentification(identificationString));
        identificationString.rawData = formatCommentLine(identificationString);
    }

    private byte[] formatIdentification(IdentificationString identificationString) {
        String comments = identificationString.comments == null ? "" : identificationString.comments;
        return Placeholders.format(formatStrings[1], new Object[]{
                identificationString.protocolVersion,
                identificationString.softwareVersion,
                (comments.length() > 0 ? spaceSeparator + identificationString.comments : "")}).getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] formatCommentLine(IdentificationString identificationString) {
        String comments = identificationString.comments == null ? "" : identificationString.comments;
        return Placeholders.format(formatStrings[5], new Object[]{
                identificationString.protocolVersion,
                identificationString.softwareVersion,
                (comments.length() > 0 ? spaceSeparator + identificationString.comments : "")}).getBytes(StandardCharsets.US_ASCII);
    }

    private String readProtocolVersion(StringReader strReader) throws IOException {
        readUntil(dashSeparator, strReader);

        String protocolVersion = readUntil(dashSeparator, strReader);
        if (protocolVersion == null || (protocolVersion.length() == 0)) {
            throw new IOException(formatStrings[0]);
        }

        return protocolVersion;
    }

    private String readSoftwareVersion(StringReader strReader) throws IOException {
        String softwareVersion = readUntil(spaceSeparator, strReader);

        return softwareVersion != null ? softwareVersion : "";
    }

    private String readComments(StringReader strReader) throws IOException {
        StringBuilder sb = new StringBuilder();
        int d;

        while ((d = strReader.read()) != -1) {
            sb.append((char) (d & 0XFFFF));
        }
        if (sb.length() > 0) {
            return sb.toString();
        }
        return null;
    }

    private String readUntil(char sep, StringReader strReader) throws IOException {
        int d;
        StringBuilder sb = new StringBuilder();
        while ((d = strReader.read()) != -1) {
            if (d == sep) {
                break;
            }
            sb.append((char) (d & 0XFFFF));
        }
        // null only when the input ended without any character read
        if (d == -1 && sb.length() <= 0) {
            return null;
        }
        return sb.toString();
    }

    static {
        String[] stringTable = new String[7];
        int k = 0;
        String tmp = "";
        int n = tmp.length();
        char c = ':';
        int j = -1;
        int key = 119;
        boolean lastPart = false;

        // decodes the string table from two encoded parts, each with its own key
        while (true) {
            j++;
            String token = tmp.substring(j, j + c);
            char[] chars = token.toCharArray();
            int length = chars.length;
            for (int i1 = 0; i1 < length; i1++) {
                int mask;
                switch (i1 % 7) {
                    case 0:
                        mask = 'V';
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 'Z';
                        break;
                    case 3:
                        mask = 'Q';
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[i1] = (char) (chars[i1] ^ (key ^ mask));
            }

            String decodedToken = new String(chars).intern();
            stringTable[k++] = decodedToken;
            j += c;
            if (j < n) {
                c = tmp.charAt(j);
                continue;
            }
            if (lastPart) {
                break;
            }
            tmp = "";
            n = tmp.length();
            c = 14;
            j = -1;
            key = 73;
            lastPart = true;
        }
        formatStrings = stringTable;
        versionPrefix = formatStrings[6];
        lineEnding = formatStrings[4];
        identifierTag = formatStrings[2];
        blankLine = new byte[]{};
    }
}
