package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.io.File;

public class FileNameQuery implements IndexLocation<FileNameQueryVisitor> {

    private final String folder;
    private final String fileMask;

    private static final String[] labels = new String[] {
        decrypt(prepare("")),
        decrypt(prepare("")) };

    public FileNameQuery(String folder, String fileMask) {
        Assert.notNull(folder);
        this.folder = folder;
        Assert.notNull(fileMask);
        this.fileMask = fileMask;
    }

    public File accept(FileNameQueryVisitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }

    public String getFolder() {
        return folder;
    }

    public String getFileMask() {
        return fileMask;
    }

    @Override
    public String toString() {
        return new StringBuilder()
        .append(labels[0])
        .append(folder)
        .append('\'')
        .append(labels[1])
        .append(fileMask)
        .append('\'')
        .append('}')
        .toString();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char i = chars[0];
            chars[0] = (char) (i ^ 62);
        }
        return chars;
     }


    private static String decrypt(final char[] chars) {
        for ( int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (char)
                    (i % 5 == 0 ? 79:
                     i % 5 == 1 ? 114:
                     i % 5 == 2 ? 99:
                     i % 5 == 3 ? 90:
                     62) );
        }
        return new String(chars).intern();
     }
}
