package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.zip.ZipTools;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class ZipDirectoryAction extends AbstractAction {

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decode(prepare("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(prepare("")), false, new FileField()),
            new PropertyDescriptor(decode(prepare("")), false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
    };
    private static final String DESCRIPTION = decode(prepare(""));
    private static final String[] STRINGS = {decode(prepare("")), decode(prepare(""))};

    private String directory;
    private String destination;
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

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    @Override
    protected void execute() throws Exception {
        File sourceDir = new File(directory);
        ZipTools zipper = new ZipTools();
        if (StringTools.isValidString(destination)) {
            zipper.zipDirectoryTo(sourceDir, new File(destination));
            if (AbstractRemoteAction.stopFlag)
                zipper.zipDirectory(sourceDir);
        } else {
            zipper.zipDirectory(sourceDir);
        }
        if (deleteSource) {
            FileTools.delete(sourceDir, true);
        }
        resultMessage = (STRINGS[0] + sourceDir.getAbsolutePath() + STRINGS[1]);
    }

    // Unmasks a string constant: a one-char string gets an extra XOR, then a repeating five-value XOR key is applied.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
