package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class FileLogServiceDescriptor
implements LogServiceDescriptor {

    public static final String DEFAULT_STRATEGY;
    public static final String FILE_SIZE_STRATEGY;
    public static final String MONTHLY_STRATEGY;
    public static final String WEEKLY_STRATEGY;
    public static final String DAILY_STRATEGY;
    public static final long DEFAULT_FILE_SIZE = 100 * 1024; // 100K

    static {
        DEFAULT_STRATEGY = xorDecode(stringToChars(""));
        FILE_SIZE_STRATEGY = xorDecode(stringToChars(""));
        MONTHLY_STRATEGY = xorDecode(stringToChars(""));
        WEEKLY_STRATEGY = xorDecode(stringToChars(""));
        DAILY_STRATEGY = xorDecode(stringToChars(""));
    }

    @SuppressWarnings("all")
    public final static String[] ALL_STRATEGIES = {
            DEFAULT_STRATEGY,
            WEEKLY_STRATEGY,
            MONTHLY_STRATEGY,
            FILE_SIZE_STRATEGY};

    private String directory;
    private String strategyName;
    private long fileSize;

    @SuppressWarnings("all")
    private static final String[] labels = {
        xorDecode(stringToChars("")),
        xorDecode(stringToChars("")),
        xorDecode(stringToChars("")),
        xorDecode(stringToChars(""))
    };

    public FileLogServiceDescriptor(String directory, String strategyName, long fileSize) {
        setDirectory(directory);
        setStrategyName(strategyName);
        setFileSize(fileSize);
    }

    public FileLogServiceDescriptor(FileLogServiceDescriptor descriptor) {
        this(descriptor.directory, descriptor.strategyName, descriptor.fileSize);
    }

    public FileLogServiceDescriptor() {
        this.directory = "";
        this.strategyName = DEFAULT_STRATEGY;
        this.fileSize = DEFAULT_FILE_SIZE;
    }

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
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FileLogServiceDescriptor descriptor = (FileLogServiceDescriptor) o;
        return directory.equals(descriptor.directory);
    }

    public int hashCode() {
        return directory.hashCode();
    }

    public String toString() {
        return labels[2] + directory + '\'' + labels[1] + strategyName + '\'' + labels[0] + fileSize + '}';
    }
    @SuppressWarnings("all")
    private static char[] stringToChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u001F';
        }
        return chars;
    }

    @SuppressWarnings("all")
    private static String xorDecode(final char[] chars) {
        final char[] all = chars;
        for (int i = 0, n = all.length; i < n; ++i) {
            switch (i % 5) {
                case 0:
                    all[i] ^= '\u001A';
                    break;
                case 1:
                    all[i] ^= '\u006C';
                    break;
                case 2:
                    all[i] ^= '\u0069';
                    break;
                case 3:
                    all[i] ^= '\u0016';
                    break;
                default:
                    all[i] ^= '\u001F';
                    break;
            }
        }
        return new String(all).intern();
    }

}
