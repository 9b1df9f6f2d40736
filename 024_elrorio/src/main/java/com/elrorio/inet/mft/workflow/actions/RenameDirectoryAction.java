package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class RenameDirectoryAction extends AbstractAction {

    private static final String[] strings;

    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private String directory;
    private String destination;

    private static final PropertyDescriptor[] pds = {
        new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
        new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    public RenameDirectoryAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return pds;
    }

    public String getDescription() {
        return DESCRIPTION;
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
        Assert.isValidString(destination);
        this.destination = destination;
    }

    @Override
    protected void execute() throws Exception {
        File dir = new File(directory);
        if (!dir.renameTo(new File(destination))) {
            throw new IOException(strings[2] + dir.getAbsolutePath());
        }

        resultMessage = strings[3] + dir.getAbsolutePath() + strings[1];
    }

    static {
        strings = new String[]{ xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),

            xorToString(toXorChars("")) };
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 111);
        }
        return result;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, n1 = chars.length; i < n1; i++) {
            char[] annotations = chars;
            int i1 = i;
            char c = annotations[i1];
            switch (i % 5) {
                case 0 : annotations[i1] = (char)(c ^ 85);
                    break;
                case 1 : annotations[i1] = (char)(c ^ 30);
                    break;
                case 2 : annotations[i1] = (char)(c ^ 44);
                    break;    
                case 3 : annotations[i1] = (char)(c ^ 11);
                    break;
                default: annotations[i1] = (char)(c ^ 111);
            }
        }

        return new String(chars).intern();
    }
}
