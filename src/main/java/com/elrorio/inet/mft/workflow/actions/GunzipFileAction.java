package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.compression.GzipCompressor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class GunzipFileAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;

    private String file;
    private String destinationDirectory;
    private boolean deleteSource = false;
    private static final String[] messages;

    static {
        String[] strings = new String[2];
        DESCRIPTION = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        messages = strings;
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(prepare("")), true, new FileField()),
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(prepare("")), false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
        };
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public boolean getDeleteSource() {
        return deleteSource;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    @Override
    protected void execute() throws Exception {
        File file = new File(this.file);
        File destination = new File(this.destinationDirectory);
        new GzipCompressor().decompressTo(file, destination);
        if (deleteSource) {
            file.delete();
        }
        resultMessage = messages[0] + file.getAbsolutePath() + messages[1];
    }

    // Applies the single-character key to inputs shorter than two characters.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xa;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a five-position XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = source;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 10;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(source).intern();
    }
}
