package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

import java.io.File;

public final class SizeExpiryPolicy extends DatedAuditLogFile {

    private final long maxSize;

    private static final String message;
    
    static {
        char[] enc = toXorChars("");
        message = xorDecode(enc);
    }


    public SizeExpiryPolicy(String logDirectory, long maxSize) {
        super(logDirectory);
        Assert.greater(maxSize, 0L, message);
        this.maxSize = maxSize;
    }


    public long getMaxSize() {
        return maxSize;
    }

    public boolean isExpired(File currentFile) {
        return currentFile.length() > maxSize;
    }
    
    private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x67);
		}
		return chars;
    }
    
    private static String xorDecode(char[] chars) {
		for (int i = 0 ; i < chars.length ; ++i) {
			char c = chars[i];
			int rand;	
			switch (i %5) {
				case 0: rand = '\u0007'; break;
				case 1: rand = '\u0017'; break;
				case 2: rand = '\u000B'; break;
				case 3: rand = 'w'; break;
				default: rand = 'g'; break;
			}
			chars[i] = (char)(c ^ rand);
		}
		return new String(chars).intern();
    }
}
