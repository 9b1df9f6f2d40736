package com.elrorio.inet.codec;

import com.elrorio.inet.Message4;
import com.elrorio.inet.MailMessage;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Placeholders;
import com.elrorio.util.io.CommonLineReader;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

public class LineRecordCodec implements DataCodec<Message4> {

    private static final int LINE_BUFFER_SIZE = 255;
    private static final char FIELD_DELIMITER = '-';
    private static final char VALUE_DELIMITER = ' ';
    private final static String END_MARKER;
    private static final byte[] BLANK_LINE;
    private static final String[] MESSAGES;
    private static final String PREFIX;
    private static final String START_MARKER;

    @Override
    public Message4 read(InputStream in) throws IOException {
        String msgHost = null;
        CommonLineReader reader = new CommonLineReader(in, LINE_BUFFER_SIZE);
        StringBuilder b = new StringBuilder();
        int i = 0;
        byte[] body = null;
        while (true) {
            body = CommonLineReader.readLine(reader);
            if (!ArrayUtil.matches(body, BLANK_LINE)) {
                if (i > 0) {
                    b.append(MESSAGES[1]);
                }
                b.append(new String(body, StandardCharsets.UTF_8));
            } else {
                reader.consumeLF();
                break;
            }
            ++i;
        }
        if (b.length() > 0) {
            msgHost = b.toString();
        }
        StringReader r = new StringReader(new String(body, StandardCharsets.US_ASCII));
        String userId = readId(r);
        String password = readType(r);
        String message = readRemainder(r);
        try {
            MailMessage mailMessage = new MailMessage(msgHost, userId, password, message);
            mailMessage.data = body;
            return mailMessage;
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    @Override
    public void write(Message4 serializableObject, OutputStream out) throws IOException {
        MailMessage record = (MailMessage)serializableObject;
        writeLine(record.host, out);
        writeRecord(record, out);
        out.flush();
    }

    private void writeLine(String line, OutputStream out) throws IOException {
        if (line == null || line.isEmpty()) return;
        String writedLine = line;
        if (!line.endsWith(END_MARKER)) {
            writedLine += (END_MARKER);
        }
        out.write(writedLine.getBytes(StandardCharsets.UTF_8));
    }

    private void writeRecord(MailMessage r, OutputStream out) throws IOException {
        byte[] data = formatHeader(r);
        out.write(data);
        data = formatTrailer(r);
        r.data = data;
    }

    private byte[] formatHeader(MailMessage record) {
        String res = MESSAGES[0];
        String payloadHeaderTrailer = record.payload != null && record.payload.length() > 0 ? VALUE_DELIMITER + record.payload : "";
        res = Placeholders.expand(res, record.user, record.secret, payloadHeaderTrailer);
        return res.getBytes(StandardCharsets.US_ASCII);
    }

    private byte[] formatTrailer(MailMessage record) {
        String res = MESSAGES[4];
        String payloadHeaderTrailer = record.payload != null && record.payload.length() > 0 ? VALUE_DELIMITER + record.payload : "";
        res = Placeholders.expand(res, record.user, record.secret, payloadHeaderTrailer);
        return res.getBytes(StandardCharsets.US_ASCII);
    }

    private String readId(StringReader r) throws IOException {
        readUntil(FIELD_DELIMITER, r);
        String id = readUntil(FIELD_DELIMITER, r);
        if (id == null || id.length() == 0) {
            throw new IOException(MESSAGES[3]);
        }
        return id;
    }

    private String readType(StringReader r) throws IOException {
        String type = readUntil(VALUE_DELIMITER, r);
        if (type == null) {
            type = "";
        }
        return type;
    }

    private String readRemainder(StringReader r) throws IOException {
        int b;
        StringBuilder buffer = new StringBuilder();
        while ((b = r.read()) != -1) {
            buffer.append((char)b);
        }
        String res = null;
        if (buffer.length() > 0) {
            res = buffer.toString();
        }
        return res;
    }

    private String readUntil(char delim, StringReader r) throws IOException {
        StringBuilder buf = new StringBuilder();
        int b;
        while ((b = r.read()) != -1 && b != delim) {
            buf.append((char)b);
        }
        String res = null;
        if (b != -1 || buf.length() > 0) {
            res = buf.toString();
        }
        return res;
    }


    // Decodes the string table: two encoded blocks of length-prefixed chunks, each XOR-masked.
    static
    {
        String[] tmp = new String[7];
        int i = 0;
        String s = "";
        int l = s.length();
        char c = 0x10;
        int key = 0x40;
        int p = -1;
        boolean secondBlock = false;
        while (true)
        {
            ++p;
            char[] chars = s.substring(p, p + c).toCharArray();
            int counter = 0;
            do
            {
                int k;
                switch (counter % 7)
                {
                    case 0:
                        k = 0x68;
                    break;
                    case 1:
                        k = 0x6D;
                    break;
                    case 2:
                        k = 5;
                    break;
                    case 3:
                        k = 0x4D;
                    break;
                    case 4:
                        k = 12;
                    break;
                    case 5:
                        k = 0x71;
                    break;
                    default:
                        k = 13;
                    break;
                }
                chars[counter] ^= (char) (key ^ k);
                ++counter;
            }
            while (counter < chars.length);
            tmp[i++] = new String(chars).intern();
            if ((p += c) < l)
            {
                c = s.charAt(p);
                continue;
            }
            if (secondBlock)
            {
                break;
            }
            secondBlock = true;
            s = "";
            l = s.length();
            c = 0x10;
            key = 0x10;
            p = -1;
        }
        MESSAGES = tmp;
        START_MARKER = LineRecordCodec.MESSAGES[5];
        END_MARKER = LineRecordCodec.MESSAGES[6];
        PREFIX = LineRecordCodec.MESSAGES[2];
        BLANK_LINE = "".getBytes();
    }

}
