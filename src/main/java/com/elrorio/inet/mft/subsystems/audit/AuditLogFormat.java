package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.StreamUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class AuditLogFormat
{

    private static final String STRINGS[];
    private static final String SEPARATOR;
    private static final String DATE_FORMAT;

    static
    {
        String strings[] = new String[11];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 2;
        int key = 78;
        int index = -1;
        boolean secondPart = false;
        // Decodes the string table, which is stored in two blocks
        while(true)
        {
            index++;
            strings[count++] = decode(encoded.substring(index, index + segmentLength), key);
            if((index += segmentLength) < encodedLength)
            {
                segmentLength = encoded.charAt(index);
            }
            else if(!secondPart)
            {
                encoded = "";
                encodedLength = "".length();
                segmentLength = 38;
                index = -1;
                key = 93;
                secondPart = true;
            }
            else
            {
                break;
            }
        }
        STRINGS = strings;
        DATE_FORMAT = strings[10];
        SEPARATOR = strings[5];
    }

    private static String decode(String segment, int key)
    {
        char chars[] = segment.toCharArray();
        int pos = 0;
        do
        {
            int mask;
            switch(pos % 7)
            {
            case 0:
                mask = 1;
                break;
            case 1:
                mask = 97;
                break;
            case 2:
                mask = 74;
                break;
            case 3:
                mask = 35;
                break;
            case 4:
                mask = 62;
                break;
            case 5:
                mask = 7;
                break;
            default:
                mask = 2;
                break;
            }
            chars[pos] = (char)(chars[pos] ^ (key ^ mask));
            pos++;
        } while(pos < chars.length);
        return new String(chars).intern();
    }

    public static String formatAll(List<LogRecord> list, String separator)
    {
        StringBuilder builder = new StringBuilder();
        for(LogRecord record : list)
            builder.append(format(record)).append(separator);

        return builder.toString();
    }

    public static String format(LogRecord logrecord)
    {
        int ai[] = AuditLogCodec.getFlags();
        String s = String.format(STRINGS[9], new SimpleDateFormat(STRINGS[8]).format(Long.valueOf(logrecord.getDate())),
                sanitize(logrecord.getClientIP()), formatInteger(logrecord.getClientPort()),
                sanitize(logrecord.getServerIP()), formatInteger(logrecord.getServerPort()),
                sanitize(logrecord.getUsername()), sanitize(logrecord.getClientRequest()),
                sanitize(logrecord.getClientMessage()), sanitize(logrecord.getServerStatus()),
                sanitize(logrecord.getServerMessage()), formatLong(logrecord.getInboundBytes()),
                formatLong(logrecord.getOutboundBytes()), sanitize(logrecord.getSessionId()));
        if(ai == null)
            Parameters.setFlags(new int[5]);
        return s;
    }

    public static LogRecord parse(String s)
        throws Exception
    {
        StringReader stringreader = new StringReader(s);
        long date = parseDate(readToken(stringreader), readToken(stringreader));
        String clientIp = stripQuotes(readToken(stringreader));
        Integer clientPort = parseInteger(readToken(stringreader));
        String serverIp = stripQuotes(readToken(stringreader));
        Integer serverPort = parseInteger(readToken(stringreader));
        String username = stripQuotes(readQuotedField(stringreader));
        String clientRequest = stripQuotes(readQuotedField(stringreader));
        String clientMessage = stripQuotes(readQuotedField(stringreader));
        String serverStatus = stripQuotes(readQuotedField(stringreader));
        String serverMessage = stripQuotes(readQuotedField(stringreader));
        Long inboundBytes = parseLong(readToken(stringreader));
        Long outboundBytes = parseLong(readToken(stringreader));
        String sessionId = stripQuotes(readField(stringreader));
        LogRecord logrecord = new LogRecord(0L, date, serverIp, serverPort, clientIp, clientPort, sessionId, username,
                clientRequest, clientMessage, serverStatus, serverMessage, inboundBytes, outboundBytes);
        if(Parameters.getFlags() != null)
            AuditLogCodec.setFlags(new int[4]);
        return logrecord;
    }

    private static long parseDate(String first, String second)
        throws ParseException
    {
        try
        {
            return new SimpleDateFormat(STRINGS[10]).parse(String.format(STRINGS[4], first, second)).getTime();
        }
        catch(ParseException parseexception)
        {
            return new SimpleDateFormat(STRINGS[3]).parse(String.format(STRINGS[1], first, second)).getTime();
        }
    }

    private static String readToken(StringReader stringreader)
        throws Exception
    {
        StringBuffer stringbuffer = new StringBuffer();
        readTokenInto(stringreader, stringbuffer);
        return stringbuffer.toString();
    }

    private static String readField(StringReader stringreader)
        throws Exception
    {
        StringBuffer stringbuffer = new StringBuffer();
        readOptionalInto(stringreader, stringbuffer);
        return stringbuffer.toString();
    }

    private static String readQuotedField(StringReader stringreader)
        throws Exception
    {
        StringBuffer stringbuffer = new StringBuffer();
        readTokenInto(stringreader, stringbuffer);
        if(stringbuffer.length() > 0 && stringbuffer.charAt(0) == '"')
        {
            // a quoted value spans tokens until one ends with a quote
            stringbuffer.append(' ');
            int i = 0;
            while(stringbuffer.charAt(stringbuffer.length() - 1) != '"')
            {
                if(i++ > 0)
                    stringbuffer.append(' ');
                readTokenInto(stringreader, stringbuffer);
            }
            return stringbuffer.substring(1, stringbuffer.length() - 1);
        }
        return stringbuffer.toString();
    }

    private static void readTokenInto(StringReader stringreader, StringBuffer stringbuffer)
        throws IOException
    {
        int i = StreamUtils.readUntil(stringreader, stringbuffer, " ", false);
        if(i == -1)
            throw new EOFException();
    }

    private static void readOptionalInto(StringReader stringreader, StringBuffer stringbuffer)
        throws IOException
    {
        try
        {
            readTokenInto(stringreader, stringbuffer);
        }
        catch(EOFException eofexception) { }
    }

    private static String sanitize(String s)
    {
        if(!StringUtils.isNotEmpty(s))
            return "";
        String s1 = s.replace(STRINGS[6], " ").replace("\r", " ").replace("\n", " ").replace("", STRINGS[0]);
        return s1.contains(" ") ? String.format(STRINGS[7], s1) : s1;
    }

    private static String formatInteger(Integer integer)
    {
        return integer != null ? integer.toString() : "";
    }

    private static String formatLong(Long l)
    {
        return l != null ? l.toString() : "";
    }

    private static String stripQuotes(String s)
    {
        if(s == null || "".equals(s))
            return null;
        if(s.length() > 1 && s.startsWith("") && s.endsWith(""))
            s = s.substring(1, s.length() - 1);
        return s.replace(STRINGS[2], "");
    }

    private static Integer parseInteger(String s)
    {
        return !"".equals(s) ? Integer.valueOf(s) : null;
    }

    private static Long parseLong(String s)
    {
        return !"".equals(s) ? Long.valueOf(s) : null;
    }

    private AuditLogFormat()
    {
    }

}
