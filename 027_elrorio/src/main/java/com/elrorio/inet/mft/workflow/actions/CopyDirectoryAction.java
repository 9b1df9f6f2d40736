package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtils;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class CopyDirectoryAction extends AbstractAction {

    private static final String CONTENTS = decode(toChars(""));
    private static final String DIRECTORY_AND_CONTENTS = decode(toChars(""));
    private static final String DESCRIPTION = decode(toChars(""));

    private static final String[] MESSAGES = {
            decode(toChars("")),
            decode(toChars(""))
    };

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(toChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decode(toChars("")), true, new ChoiceField(new String[]{ DIRECTORY_AND_CONTENTS, CONTENTS }) ),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

    private String destinationDirectory;
    private String directory;
    private String copy;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getCopy() {
        return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    @Override
    protected void execute() throws Exception {
        File directory = new File(this.directory);
        File destinationDirectory = new File(this.destinationDirectory);
        new FileUtils().copyDirectory(directory, destinationDirectory, DIRECTORY_AND_CONTENTS.equals(copy));
        resultMessage = MESSAGES[1] + directory.getAbsolutePath() + MESSAGES[0];
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
