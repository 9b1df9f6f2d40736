package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.io.File;

public class FileLookupQuery implements IndexLocation<FileLookupQueryVisitor> {

    private final String directory;
    private final String fileName;

    private static final String[] labels = new String[] {
        decrypt(prepare("")) ,
        decrypt(prepare("")) };

    public FileLookupQuery(String directory, String fileName) {
        Assert.notNull(directory);
        this.directory = directory;
        Assert.notNull(fileName);
        this.fileName = fileName;
    }

    public File accept(FileLookupQueryVisitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[1])
                .append(directory)
                .append('\'')
                .append(labels[0])
                .append(fileName)
                .append('\'')
                .append('}')
                .toString();
    }


    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char i = chars[0];
            chars[0] = (char) (i ^ 31);
        }
        return chars;
     }


    private static String decrypt(final char[] chars) {
        for ( int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (char)
                    (i % 5 == 0 ? 90:
                     i % 5 == 1 ? 118:
                     i % 5 == 2 ? 92:
                     i % 5 == 3 ? 4:
                    31) );
        }
        return new String(chars).intern() ;
     }

}
