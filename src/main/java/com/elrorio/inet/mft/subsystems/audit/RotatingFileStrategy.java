package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.util.Assert;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class RotatingFileStrategy implements LogFileStrategy {

    private final String directory;

    protected RotatingFileStrategy(String newDirectory) {
        Assert.isValidString(newDirectory);

        directory = newDirectory;
    }

    public String getDirectory() {
        return directory;
    }

    public File newFile() {
        SimpleDateFormat theDateFormat = new SimpleDateFormat(strings[0]);
            
        Date theDate = new Date();
        String theName = theDateFormat.format(theDate) + strings[1];

        return new File(directory, theName);
    }

    //
    // Fields
    //

    public static boolean skipLoops;
    private static final String[] strings = {
                    decode(toChars("")),
                    decode(toChars(""))
    };

    private static char[] toChars(String s) {
        char all[] = s.toCharArray();
        if (all.length < 2)
            all[0] = (char)(all[0] ^ 'S');
        return all;
    }

    private static String decode(char all[]) {
        for(int i = 0, length = all.length; i < length; i++)
            all[i] = (char)(all[i] ^ (char)(i % 5 <= 1 ? i % 5 > 0 ? 119 : 83 : i % 5 <= 3 ? i % 5 <= 2 ? 28 : 85 : 83));

        return(new String(all)).intern();
    }
}
