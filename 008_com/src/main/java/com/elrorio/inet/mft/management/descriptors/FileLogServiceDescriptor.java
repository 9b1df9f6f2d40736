package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class FileLogServiceDescriptor implements LogServiceDescriptor {

    public static final String DAILY_STRATEGY     = xorToString(xorChars(""));
    public static final String WEEKLY_STRATEGY    = xorToString(xorChars(""));
    public static final String MONTHLY_STRATEGY   = xorToString(xorChars(""));
    public static final String FILE_SIZE_STRATEGY = xorToString(xorChars(""));
    public static final String DEFAULT_STRATEGY   = xorToString(xorChars(""));

    public static final long DEFAULT_FILE_SIZE    = 1024 * 100;

    public static final String[] ALL_STRATEGIES = new String[] { DEFAULT_STRATEGY, WEEKLY_STRATEGY, MONTHLY_STRATEGY, FILE_SIZE_STRATEGY };

    private String directory;
    private String strategyName;
    private long fileSize;

    private static final String[] labels = new String[] { xorToString(xorChars("")),
                                                          xorToString(xorChars("")),
                                                          xorToString(xorChars("")),
                                                          xorToString(xorChars("")) };

    // {{ -------- constructors --------

    public FileLogServiceDescriptor(String directory, String strategyName, long fileSize) {
        setDirectory(directory);
        setStrategyName(strategyName);
        setFileSize(fileSize);
    }

    public FileLogServiceDescriptor(FileLogServiceDescriptor descriptor) {
        this(descriptor.directory, descriptor.strategyName, descriptor.fileSize);
    }

    public FileLogServiceDescriptor() {
        directory = "";
        strategyName = DEFAULT_STRATEGY;
        fileSize = DEFAULT_FILE_SIZE;
    }

    // }}

    // {{ -------- public methods --------

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getStrategyName() {
        return strategyName;
    }

    public void setStrategyName(String strategyName) {
        Assert.notNull(strategyName);
        this.strategyName = strategyName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        Assert.greaterOrEqual(fileSize, 0L, labels[3]);
        this.fileSize = fileSize;
    }

    public boolean equals(Object o) {
        if( this == o ) return true;
        if( o == null || getClass() != o.getClass() ) return false;

        FileLogServiceDescriptor descriptor = (FileLogServiceDescriptor)o;

        return directory.equals( descriptor.directory );
    }

    public int hashCode() {
        return directory.hashCode();
    }

    public String toString() {
        return labels[2] + directory +
               '\'' + labels[1] + strategyName +
               '\'' + labels[0] + fileSize +
              '}';
    }

    private static char[] xorChars(String s) {
        char[] arr = s.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)( arr[0] ^ '|');
        }
        return arr;
    }

    private static String xorToString(char[] arr) {
        for(int i = 0, len = arr.length; i < len; i++) {
            arr[i] = (char)(arr[i] ^ (i % 5 == 0 ? '\u000f' : i % 5 == 1 ? '\u0006' : i % 5 == 2 ? 'G' : i % 5 == 3 ? '\u001b' : '|'));
        }
        return new String(arr).intern();
    }

    // }}

}
