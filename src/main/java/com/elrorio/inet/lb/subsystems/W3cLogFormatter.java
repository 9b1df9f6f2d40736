package com.elrorio.inet.lb.subsystems;

import com.elrorio.inet.Message;
import com.elrorio.inet.loadbalancer.LogRecord;
import com.elrorio.util.StringTools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class W3cLogFormatter
    implements LogRecordCodec
{

    public static final String DATE_PATTERN = decode(prepare(""));
    public static final char   SPACE        = ' ';
    public static final String SEPARATOR    = " ";
    public static final String EMPTY        = "";
    private static final String ESCAPE_CHARS = decode(prepare(""));

    public String format(LogRecord record)
    {
		StringBuffer sbuffer;
		int breakFlag;
		String s;
		breakFlag = AdministratorRepository.breakFlag;
		sbuffer = new StringBuffer();
		sbuffer.append((new SimpleDateFormat(DATE_PATTERN)).format(new Date(record.getDate())));
		sbuffer.append(' ');
		sbuffer.append(escapeField(record.getClientAddress()));
		sbuffer.append(' ');
		sbuffer.append(intOrEmpty(record.getClientPort()));
		sbuffer.append(' ');
		sbuffer.append(escapeField(record.getServerAddress()));
		sbuffer.append(' ');
		sbuffer.append(intOrEmpty(record.getServerPort()));
		sbuffer.append(' ');
		sbuffer.append(escapeField(record.getUsername()));
		sbuffer.append(' ');
		sbuffer.append(escapeField(record.getClientRequest()));
		sbuffer.append(' ');
		sbuffer.append(escapeField(record.getClientMessage()));
		sbuffer.append(' ');
		sbuffer.append(escapeField(record.getServerStatus()));
		sbuffer.append(' ');
		sbuffer.append(escapeField(record.getServerMessage()));
		sbuffer.append(' ');
		sbuffer.append(longOrEmpty(record.getInboundBytes()));
		sbuffer.append(' ');
		sbuffer.append(longOrEmpty(record.getOutboundBytes()));
		s = sbuffer.toString();
        if(breakFlag != 0)
            Message.enabled = !Message.enabled;
        return s;
    }

    public LogRecord parse(String line)
        throws OperationException
    {
        int i;
        String fields[];
        LogRecord record;
		i = AdministratorRepository.breakFlag;
        fields = StringTools.splitQuoted(line, SEPARATOR, '"', '"', false);

        record = new LogRecord();
        try {
            record.setDate((new SimpleDateFormat(DATE_PATTERN)).parse((new StringBuilder()).append(fields[0]).append(" ").append(fields[1]).toString()).getTime());
            if (!isEmptyField(fields[2]))
                record.setClientAddress(fields[2]);
            if (!isEmptyField(fields[3]))
                record.setClientPort(Integer.parseInt(fields[3]));
            if (!isEmptyField(fields[4]))
                record.setServerAddress(fields[4]);
            if (!isEmptyField(fields[5]))
                record.setServerPort(Integer.parseInt(fields[5]));
            if (!isEmptyField(fields[6]))
                record.setUsername(fields[6]);
            if (!isEmptyField(fields[7]))
                record.setClientRequest(fields[7]);
            if (!isEmptyField(fields[8]))
                record.setClientMessage(fields[8]);
            if (!isEmptyField(fields[9]))
                record.setServerStatus(fields[9]);
            if (!isEmptyField(fields[10]))
                record.setServerMessage(fields[10]);
            if (!isEmptyField(fields[11]))
                record.setInboundBytes(Long.parseLong(fields[11]));
            if (!isEmptyField(fields[12]))
                record.setOutboundBytes(Long.parseLong(fields[12]));
        }
        catch(Exception exception)
        {
            throw new OperationException(exception);
        }
        if(Message.enabled)
            AdministratorRepository.breakFlag = ++i;
        return record;
    }

    private String escapeField(String field)
    {
        if (field == null || field.length() == 0)
            return EMPTY;
        field = field.replaceAll("", "");
        field = field.replaceAll(ESCAPE_CHARS, SEPARATOR);
        field = field.replaceAll("\r", SEPARATOR);
        field = field.replaceAll("\n", SEPARATOR);
        if (field.indexOf(' ') != -1)
            field = "" + field + "";
        return field;
    }

    private String intOrEmpty(int value)
    {
        return value != 0 ? String.valueOf(value) : EMPTY;
    }

    private String longOrEmpty(long value)
    {
        return value != -1L ? String.valueOf(value) : EMPTY;
    }

    private boolean isEmptyField(String field)
    {
        return field.equals(EMPTY);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] prepare(String text)
    {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x67;
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decode(char[] chars)
    {
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5)
            {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
