package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class RenameFileAction
extends AbstractAction {
    private static final String DESCRIPTION = xorToString(toCharBuffer(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()), new PropertyDescriptor(xorToString(toCharBuffer("")), true, new FileField()), LOG_ACTION_DESCRIPTOR};
    private String file;
    private String destinationFile;
    private static final String[] strings = new String[]{xorToString(toCharBuffer("")), xorToString(toCharBuffer("")), xorToString(toCharBuffer(""))};

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestinationFile() {
        return this.destinationFile;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute()
    throws Exception {
        File file = new File(this.file);
        boolean renamed = file.renameTo(new File(this.destinationFile));
        if (renamed) {
            this.resultMessage = strings[2] + file.getAbsolutePath() + strings[1];
        } else {
            throw new IOException(strings[0] + file.getAbsolutePath());
        }
    }

    // First step of decoding an obfuscated string literal
    private static char[] toCharBuffer(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 0x12);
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
                case 0 -> 115;
                case 1 -> 19;
                case 2 -> 22;
                case 3 -> 78;
                default -> 18;
            }));
        }
        return new String(cArray2).intern();
    }
}
