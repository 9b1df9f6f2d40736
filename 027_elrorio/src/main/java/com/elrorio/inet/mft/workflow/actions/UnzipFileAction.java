package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipExtractor;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class UnzipFileAction extends AbstractAction {
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] resultParts;

    static {
        DESCRIPTION = xorDecode(toXorChars(""));

        resultParts = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
        };

        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), false, new BooleanField(false)),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
        };
    }

    private String file;
    private String destinationDirectory;
    private boolean deleteSource = false;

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
        File destination = new File(destinationDirectory);

        new ZipExtractor().extract(file, destination);

        if (deleteSource) {
            file.delete();
        }

        resultMessage = resultParts[1] + file.getAbsolutePath() + resultParts[0];
    }

    // string decoding

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
