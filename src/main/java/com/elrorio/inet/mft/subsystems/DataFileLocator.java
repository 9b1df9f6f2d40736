package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.DataFile;
import com.elrorio.util.serialization.DataFileFactory;

import java.io.File;

public class DataFileLocator {

    private final String baseDirectory;
    private final String subDirectory;
    private final String fileName;
    private final DataFileFactory dataFileFactory;

    public DataFileLocator(String baseDirectory, String subDirectory, String fileName, DataFileFactory dataFileFactory) {
        Assert.isValidString(baseDirectory);
        this.baseDirectory = baseDirectory;

        Assert.isValidString(subDirectory);
        this.subDirectory = subDirectory;

        Assert.notNull(fileName);
        this.fileName = fileName;

        Assert.notNull(dataFileFactory);
        this.dataFileFactory = dataFileFactory;
    }

    public DataFile getDataFile(String domain) throws DataFileFactory.CreationException {
        File directory = getDirectory(domain);
        if (!directory.exists() && !directory.mkdirs()) {
            throw new DataFileFactory.CreationException(strings[0] + directory + strings[1]);
        } else {
            return dataFileFactory.create(new File(directory, fileName).getPath());
        }
    }

    public void deleteDataFile(String domain) {
        File directory = getDirectory(domain);
        File dataFile = new File(directory, fileName);
        dataFile.delete();
    }

    public File getDirectory(String domain) {
        File domainDirectory = new File(baseDirectory, domain);
        return new File(domainDirectory, subDirectory);
    }
 
    private static final String[] strings = new String[] {
		decodeString(xorChars("")),
		decodeString(xorChars("")),
    };

    // Decodes an obfuscated string literal.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
