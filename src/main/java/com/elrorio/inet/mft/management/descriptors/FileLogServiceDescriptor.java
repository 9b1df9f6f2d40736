package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class FileLogServiceDescriptor extends LogServiceDescriptor {

    private static final String[] strings;

    // Decodes the class's string table from its two packed parts.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 16;
        int key = 95;
        boolean lastPart = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            // at least one character is always decoded
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 90;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 18;
            key = 15;
            offset = -1;
        }
        strings = decoded;
    }

    public static final String DAILY_STRATEGY = strings[11];
    public static final String WEEKLY_STRATEGY = strings[6];
    public static final String MONTHLY_STRATEGY = strings[5];
    public static final String FILE_SIZE_STRATEGY = strings[2];

    public static final String DEFAULT_STRATEGY = DAILY_STRATEGY;

    public static final long DEFAULT_FILE_SIZE = 100 * 1024;

    public static final String[] ALL_STRATEGIES = new String[]{
            strings[9],
            strings[1],
            strings[8],
            strings[4]
    };

    private String directory;
    private String strategyName;
    private long fileSize;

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
        Assert.greaterOrEqual(fileSize, (long)0, strings[10]);
        this.fileSize = fileSize;
    }

    @Override
    public Configuration copy() {
        return new FileLogServiceDescriptor(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileLogServiceDescriptor that = (FileLogServiceDescriptor) o;
        return directory.equals(that.directory);
    }

    @Override
    public int hashCode() {
        return directory.hashCode();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(strings[3]).append(directory).append('\'')
                .append(strings[0]).append(strategyName).append('\'')
                .append(strings[7]).append(fileSize)
                .append('}')
                .toString();
    }
}
