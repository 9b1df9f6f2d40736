package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class RenameDirectoryAction
extends AbstractAction {
    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new DirectoryField()), LOG_ACTION_DESCRIPTOR};
    private String directory;
    private String destination;
    private static final String[] strings = new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))};

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getDirectory() {
        return this.directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getDestination() {
        return this.destination;
    }

    public void setDestination(String destination) {
        Assert.isValidString(destination);
        this.destination = destination;
    }

    @Override
    protected void execute()
    throws Exception {
        File dir = new File(this.directory);
        boolean renamed = dir.renameTo(new File(this.destination));
        if (renamed) {
            this.resultMessage = strings[1] + dir.getAbsolutePath() + strings[2];
        } else {
            throw new IOException(strings[0] + dir.getAbsolutePath());
        }
    }

    // First step of decoding an obfuscated string literal
    private static char[] toCharBuffer(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 0x6B);
        }
        return cArray;
    }

    // XORs each character with a key chosen by its position and interns the result
    private static String xorToString(char[] cArray) {
        char[] cArray2 = cArray;
        int n = cArray.length;
        int n2 = 0;
        while (n2 < n) {
            char[] cArray3 = cArray2;
            int n3 = n2++;
            cArray3[n3] = (char)(cArray3[n3] ^ (switch (n3 % 5) {
                case 0 -> 104;
                case 1 -> 55;
                case 2 -> 120;
                case 3 -> 49;
                default -> 107;
            }));
        }
        return new String(cArray2).intern();
    }
}
