package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.LineReader;
import com.elrorio.ReadWriter;
import com.elrorio.StreamUtils;
import com.elrorio.StringTemplate;
import com.elrorio.Strings;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class IdentificationStringCodec implements ReadWriter<Message> {

    private static final int maxLineLength = 255;
    private static final char versionSeparator = '-';
    private static final char commentSeparator = ' ';

    private static final String missingVersionMessage = unscrambleString(scrambleChars(""));
    private static final String identificationFormat = unscrambleString(scrambleChars(""));
    private static final String keyExchangeFormat = unscrambleString(scrambleChars(""));
    private static final String lineTerminator = unscrambleString(scrambleChars(""));
    private static final byte[] blankLine = new byte[0];

    public static byte[] formatForDHKeyExchange(IdentificationString identification) {
        return StringTemplate.formatArgs(keyExchangeFormat,
            identification.protocolVersion,
            identification.softwareVersion,
            identification.comments == null || identification.comments.length() <= 0 ? "" : commentSeparator + identification.comments).getBytes(StandardCharsets.US_ASCII);
    }

    @Override
    public Message read(InputStream in) throws IOException {
        LineReader lineReader = new LineReader(in, maxLineLength);
        StringBuilder b = new StringBuilder();
        byte[] line;
        int n = 0;
        // Lines before the identification line form the banner
        while (!Strings.startsWith(line = LineReader.readRequiredBytes(lineReader), blankLine)) {
            if (n++ > 0) {
                b.append(lineTerminator);
            }
            b.append(new String(line, StandardCharsets.UTF_8));
            if (MessageCodec.sanityFlag) {
                break;
            }
        }
        lineReader.skipLineFeed();
        String banner = b.length() > 0 ? b.toString() : null;
        StringReader reader = new StringReader(new String(line, StandardCharsets.US_ASCII));
        String protocolVersion = parseProtocolVersion(reader);
        String softwareVersion = parseSoftwareVersion(reader);
        String comments = parseComments(reader);
        try {
            return new IdentificationString(banner, protocolVersion, softwareVersion, comments);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        IdentificationString identification = (IdentificationString) message;
        writeBanner(identification.banner, os);
        writeIdentification(identification, os);
        os.flush();
    }

    private void writeBanner(String banner, OutputStream os) throws IOException {
        if (banner != null && !banner.isEmpty()) {
            os.write((banner.endsWith(lineTerminator) ? banner : banner + lineTerminator).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void writeIdentification(IdentificationString identification, OutputStream os) throws IOException {
        os.write(formatIdentification(identification).getBytes(StandardCharsets.US_ASCII));
    }

    private String formatIdentification(IdentificationString identification) {
        return StringTemplate.formatArgs(identificationFormat,
            identification.protocolVersion,
            identification.softwareVersion,
            identification.comments == null || identification.comments.length() <= 0 ? "" : commentSeparator + identification.comments);
    }

    private String parseProtocolVersion(StringReader reader) throws IOException {
        readUntil(versionSeparator, reader);
        String protocolVersion = readUntil(versionSeparator, reader);
        if (protocolVersion == null || protocolVersion.length() == 0) {
            throw new IOException(missingVersionMessage);
        }
        return protocolVersion;
    }

    private String parseSoftwareVersion(StringReader reader) throws IOException {
        String softwareVersion = readUntil(commentSeparator, reader);
        return softwareVersion != null ? softwareVersion : "";
    }

    private String parseComments(StringReader reader) throws IOException {
        StringBuilder b = new StringBuilder();
        int n;
        while ((n = reader.read()) != -1) {
            b.append((char) (n & 0xFFFF));
            if (MessageCodec.sanityFlag) {
                break;
            }
        }
        return b.length() > 0 ? b.toString() : null;
    }

    private String readUntil(char delimiter, StringReader reader) throws IOException {
        StringBuilder b = new StringBuilder();
        int n;
        while ((n = reader.read()) != -1 && n != delimiter) {
            b.append((char) (n & 0xFFFF));
            if (MessageCodec.sanityFlag) {
                break;
            }
        }
        return n != -1 || b.length() > 0 ? b.toString() : null;
    }

    // Decodes the obfuscated string constants.
    private static char[] scrambleChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 14;
        }
        return chars;
    }

    private static String unscrambleString(char chars[]) {
        for (int n = 0, charslen = chars.length; n < charslen; n++) {
            chars[n] ^= n % 5 == 0 ? (char) 46 : n % 5 == 1 ? (char) 83 : n % 5 == 2 ? (char) 8 : n % 5 == 3 ? (char) 88 : (char) 14;
        }
        return new String(chars).intern();
    }

}
