package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.util.ArrayUtil;
import com.elrorio.CommonLineReader;
import com.elrorio.Serializer;
import com.elrorio.StreamUtils;
import com.elrorio.StringFormat;
import com.elrorio.inet.ssh.protocol.messages.IdentificationString;
import com.elrorio.inet.ssh.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class IdentificationStringCodec implements Serializer<Message> {

    private static final int maxLineLength = 255;
    private static final String lineEnding = unscramble(seedChars(""));
    private static final byte[] emptyLine = {};

    private static final String writeFormat = unscramble(seedChars(""));
    private static final String rawDataFormat = unscramble(seedChars(""));

    private static final char versionSeparator = '-';
    private static final char commentSeparator = ' ';

    private static final String strings = unscramble(seedChars(""));

    @Override
    public Message read(InputStream is) throws IOException {
        boolean stopEarly = MessageCodec.enabled;
        CommonLineReader lineReader = new CommonLineReader(is, maxLineLength);
        StringBuilder bannerLines = new StringBuilder();
        byte[] line;
        int i = 0;
        while(!ArrayUtil.startsWith((line = CommonLineReader.readLine(lineReader)), emptyLine)) {
            if(i++ > 0)
                bannerLines.append(lineEnding);
            bannerLines.append(new String(line, StandardCharsets.UTF_8));
            if (stopEarly)
                break;
        }
        lineReader.consumeLF();
        String banner = bannerLines.length() > 0 ? bannerLines.toString() : null;
        StringReader identLineReader = new StringReader(new String(line, StandardCharsets.US_ASCII));
        String protocolVersion = parseProtocolVersion(identLineReader);
        String softwareVersion = parseSoftwareVersion(identLineReader);
        String comments = parseComments(identLineReader);
        try {
            IdentificationString identification = new IdentificationString(banner, protocolVersion, softwareVersion, comments);
            identification.rawData = line;
            return identification;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        IdentificationString identification = (IdentificationString)message;
        writeBanner(identification.banner, os);
        writeIdentification(identification, os);
        os.flush();
    }

    private void writeBanner(String banner, OutputStream os) throws IOException {
        if(banner != null && !banner.isEmpty()) {
            String completeBanner = banner.endsWith(lineEnding) ? banner : banner + lineEnding;
            os.write(completeBanner.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void writeIdentification(IdentificationString identification, OutputStream os) throws IOException {
        os.write(formatIdentification(identification));
        identification.rawData = formatRawData(identification);
    }

    private byte[] formatIdentification(IdentificationString identification) {
        return StringFormat.format(
                writeFormat,
                identification.protocolVersion,
                identification.softwareVersion,
                identification.comments != null && identification.comments.length() > 0
                        ? commentSeparator + identification.comments
                        : ""
        ).getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] formatRawData(IdentificationString identification) {
        return StringFormat.format(
                rawDataFormat,
                identification.protocolVersion,
                identification.softwareVersion,
                identification.comments != null && identification.comments.length() > 0
                        ? commentSeparator + identification.comments
                        : ""
        ).getBytes(StandardCharsets.US_ASCII);
    }

    private String parseProtocolVersion(StringReader identLineReader) throws IOException {
        readUntil(versionSeparator, identLineReader);
        String protocolVersion = readUntil(versionSeparator, identLineReader);
        if(protocolVersion == null || protocolVersion.length() == 0)
            throw new IOException(strings);
        return protocolVersion;
    }

    private String parseSoftwareVersion(StringReader identLineReader) throws IOException {
        String softwareVersion = readUntil(commentSeparator, identLineReader);
        return softwareVersion != null ? softwareVersion : "";
    }

    private String parseComments(StringReader identLineReader) throws IOException {
        boolean stopEarly = MessageCodec.enabled;
        StringBuilder sb = new StringBuilder();
        int c;
        while((c = identLineReader.read()) != -1) {
            sb.append((char)(c & 0xFFFF));
            if (stopEarly)
                break;
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    private String readUntil(char delimiter, StringReader identLineReader) throws IOException {
        boolean stopEarly = MessageCodec.enabled;
        StringBuilder sb = new StringBuilder();
        int c;
        while((c = identLineReader.read()) != -1 && c != delimiter) {
            sb.append((char)(c & 0xFFFF));
            if (stopEarly)
                break;
        }
        return c != -1 || sb.length() > 0 ? sb.toString() : null;
    }

    // First step of decoding a string constant: short strings get their first character masked.
    private static char[] seedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3F;
        return chars;
    }

    // Second step of decoding a string constant: XOR with a repeating five-value key.
    private static String unscramble(char[] chars) {
        for (int j = 0, n = chars.length; j < n; ++j) {
            int key;
            switch (j % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[j] ^= key;
        }
        return new String(chars).intern();
    }

}
