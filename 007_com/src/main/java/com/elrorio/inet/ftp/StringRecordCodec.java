package com.elrorio.inet.ftp;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringRecordCodec implements DataCodec<DataRecord> {
	
	private static final String formatTemplate;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 126;
                    break;
                case 2:
                    mask = 121;
                    break;
                case 3:
                    mask = 122;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (3 ^ mask));
        }
        formatTemplate = new String(chars).intern();
    }

    @Override
    public DataRecord read(InputStream inputStream) throws IOException {
    	 String str= TextStreamUtil.readString(StandardCharsets.UTF_8, inputStream);
         return new StringRecord(str);    	 
    }

    @Override
    public void write(DataRecord record, OutputStream outputStream) throws IOException {
        StringRecord stringRecord = (StringRecord) record;
        TextStreamUtil.writeString(String.format(formatTemplate, stringRecord.value), StandardCharsets.UTF_8, outputStream);
    }
}
