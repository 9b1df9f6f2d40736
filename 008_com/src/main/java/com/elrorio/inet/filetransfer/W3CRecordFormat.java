package com.elrorio.inet.filetransfer;

import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Record format storing each log record as a single line of separated fields.
 * 
 * @see LogRecord
 */
public class W3CRecordFormat implements RecordFormat {

	public static final String          VERSION            = decodeString(toChars(""));

    public static final String          FIELDS             = decodeString(toChars(""));

    public static final String          DATE_FORMAT_PATTERN= decodeString(toChars(""));
    public static final String          SEPARATOR          = " ";
    public static final char            SEPARATOR_CHAR     = ' ';
    public static final String          EMPTY_VALUE        = "";
    public static final String          COMMENT            = "";

    public W3CRecordFormat() {
    }

    @Override
    public void storeHeader(OutputStream os) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[4]).append(VERSION);
        sb.append(strings[2]);
        sb.append(strings[1]).append(new Date());
        sb.append(strings[2]);
        sb.append(strings[3]).append(FIELDS);
        sb.append(strings[2]);
        sb.append(strings[2]);
        os.write(sb.toString().getBytes(strings[0]));
    }

    @Override
    public String  restoreHeader(InputStream is) throws IOException {
        Buffer buff = new Buffer(100);
        IOTools.readSequence(is,buff,EOL_BYTES,true);
        IOTools.readSequence(is,buff,EOL_BYTES,true);
        IOTools.readSequence(is,buff,EOL_BYTES,true);
        IOTools.readSequence(is,buff,EOL_BYTES,true);
        return new String(buff.toByteArray(), strings[0]);
    }

    @Override
    public void store(LogRecord rec, OutputStream os) throws IOException {
        os.write(format(rec).getBytes(strings[0]));
    }

    @Override
    public String  format(LogRecord rec) {
        StringBuilder sb = new StringBuilder();
        sb.append(new SimpleDateFormat(DATE_FORMAT_PATTERN).format(rec.getDate()));
        sb.append(SEPARATOR_CHAR);
        sb.append(this.format(rec.getClientIP()));
        sb.append(SEPARATOR_CHAR);
        sb.append(rec.clientPortSet() ? Integer.toString(rec.getClientPort()) : EMPTY_VALUE);
        sb.append(SEPARATOR_CHAR);
        sb.append(this.format(rec.getServerIP()));
        sb.append(SEPARATOR_CHAR);
        sb.append(rec.serverPortSet() ? Integer.toString(rec.getServerPort()): EMPTY_VALUE);
        sb.append(SEPARATOR_CHAR);
        sb.append(this.format(rec.getUsername()));
        sb.append(SEPARATOR_CHAR);
        sb.append(this.format(rec.getClientRequest()));
        sb.append(SEPARATOR_CHAR);
        sb.append(this.format(rec.getClientMessage()));
        sb.append(SEPARATOR_CHAR);
        sb.append(this.format(rec.getServerStatus()));
        sb.append(SEPARATOR_CHAR);
        sb.append(this.format(rec.getServerMessage()));
        sb.append(SEPARATOR_CHAR);
        sb.append(rec.inboundBytesSet() ? Long.toString(rec.getInboundBytes()) : EMPTY_VALUE);
        sb.append(SEPARATOR_CHAR);
        sb.append(rec.outboundBytesSet() ? Long.toString(rec.getOutboundBytes()) : EMPTY_VALUE);
        sb.append(strings[2]);
        return sb.toString();
    }

    @Override
    public LogRecord restore(InputStream is) throws IOException {
        Buffer buff = new Buffer(100);
        for (;;) {
            int m = IOTools.readSequence(is, buff, EOL_BYTES, false);
            if (m == -1) {
                return null;
            }
            String data = new String(buff.toByteArray(), strings[0]);
            if (data.length() == 0 || data.startsWith(COMMENT)) {
                continue;
            }
            return parse(data);
        }
    }

    @Override
    public LogRecord parse(String inputText) throws ParseException {
        String data[]   = StringTools.splitQuoted(inputText, SEPARATOR, '"', '"', false);
        LogRecord record = new LogRecord();

        try {
            record.setDate(new SimpleDateFormat(DATE_FORMAT_PATTERN).parse(data[0] + ' ' + data[1]));
            if(!isEmpty(data[2])) {
                record.setClientIP(data[2]);
            }
            if(!isEmpty(data[3])) {
                record.setClientPort(Integer.parseInt(data[3]));
            }
            if(!isEmpty(data[4])) {
                record.setServerIP(data[4]);
            }
            if(!isEmpty(data[5])) {
                record.setServerPort(Integer.parseInt(data[5]));
            }
            if(!isEmpty(data[6])) {
                record.setUsername(data[6]);
            }
            if(!isEmpty(data[7])) {
                record.setClientRequest(data[7]);
            }
            if(!isEmpty(data[8])) {
                record.setClientMessage(data[8]);
            }
            if(!isEmpty(data[9])) {
                record.setServerStatus(data[9]);
            }
            if(!isEmpty(data[10])) {
                record.setServerMessage(data[10]);
            }
            if(!isEmpty(data[11])) {
                record.setInboundBytes(Long.parseLong(data[11]));
            }
            if(!isEmpty(data[12])) {
                record.setOutboundBytes(Long.parseLong(data[12]));
            }
		} catch (Exception e) {
			throw new ParseException(e);
		}
        return record;
    }

    private String format(String s) {
        if(s == null || s.length() == 0) {
            return EMPTY_VALUE;
        } else {
            s = s.replaceAll("", "").replaceAll(strings[2], SEPARATOR).replaceAll("\r", SEPARATOR).replaceAll("\n", SEPARATOR);
            return s.indexOf(SEPARATOR_CHAR) == -1 ? s : "" + s + "";
        }
    }

    private boolean isEmpty(String s) {
        return s.equals(EMPTY_VALUE);
    }

	private static char[] toChars(String str) {
    	final char ac[] = str.toCharArray();
    	if (ac.length < 2)
    		ac[0] ^= 0x6c;
    	return ac;
    }

    private static String decodeString(char ac[]) {
    	int i1 = ac.length;
    	char ac1[] = ac;
    	for(int i = 0; i1 > i; i++) {
    		ac1[i] ^= 
    		(char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 108 : 107 : 34 : 29 : 115);
    	}

		return new String(ac1).intern();
	}
	private static final String strings[] = {
		decodeString(toChars(""))
	,
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars("")),
		decodeString(toChars(""))
	};
}
