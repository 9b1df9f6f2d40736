package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DatedLogFileSource implements LogFileConfig {
    
    private final String        directory;
    public static int count;

    private static final String[] strings;

    protected DatedLogFileSource(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getName() {
        return directory;
    }
    
    public File getDirectory() {
    	String dateStr = new SimpleDateFormat(strings[1]).format(new Date());
        return new File(directory, dateStr + strings[0]);
    }

    static {
        strings = new String[] {decode(encodeChars("")),decode(encodeChars("")),};
    }

    private static char[] encodeChars(String s) {
        char[] ca = s.toCharArray();
        if (ca.length < 2) ca[0] ^= 62;
        return ca;
    }

    private static String decode(char[] ca) {
        for (int x = 0, xl = ca.length; x < xl; x++) {
            switch (x % 5) {
            	case 0:
            		ca[x] ^= 'R';
            		break;
            	case 1:
            		ca[x] ^= 'G';
            		break;
            	case 2:
            		ca[x] ^= 'f';
            		break;
            	case 3:
            		ca[x] ^= 'E';
            		break;
            	default:
            		ca[x] ^= '>';
            }
        }
        return new String(ca).intern();
    }

}
