package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class RenameFileAction extends AbstractAction {

    private static final String[] strings;

    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private String file;
    private String destinationFile;

    private static final PropertyDescriptor[] pds = {
        new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
        new PropertyDescriptor(xorToString(toXorChars("")), true, new FileField()),
        TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
        LOG_ACTION_DESCRIPTOR
    };

    public RenameFileAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return pds;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestinationFile() {
        return destinationFile;
    }

    public void setDestinationFile(String destinationFile) {
        Assert.isValidString(destinationFile);
        this.destinationFile = destinationFile;
    }

    @Override
    protected void execute() throws Exception {
        File sourceFile = new File(file);
        if (!sourceFile.renameTo(new File(destinationFile))) {
            throw new IOException(strings[1] + sourceFile.getAbsolutePath());
        }

        resultMessage = strings[3] + sourceFile.getAbsolutePath() + strings[2];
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
            result[0] = (char)(result[0] ^ 57);
        }
        return result;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, n1 = chars.length; i < n1; i++) {
            char[] annotations = chars;
            int i1 = i;
            char c = annotations[i1];
            switch (i % 5) {
                case 0 : annotations[i1] = (char)(c ^ 95);
                    break;
                case 1 : annotations[i1] = (char)(c ^ 52);
                    break;
                case 2 : annotations[i1] = (char)(c ^ 21);
                    break;    
                case 3 : annotations[i1] = (char)(c ^ 68);
                    break;
                default: annotations[i1] = (char)(c ^ 57);
            }
        }

        return new String(chars).intern();
    }
}
