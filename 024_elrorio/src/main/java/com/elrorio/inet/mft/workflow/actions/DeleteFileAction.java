package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class DeleteFileAction extends AbstractAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] strings;
    private String file;

    public DeleteFileAction() {
        super(strings[3]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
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

    @Override
    protected void execute() throws Exception {
        File f = new File(file);
        if (!f.delete()) {
            throw new IOException(new StringBuilder().append(strings[1]).append(f.getAbsolutePath()).toString());
        }
        resultMessage = new StringBuilder().append(strings[0]).append(f.getAbsolutePath()).append(strings[2]).toString();
    }

    private static String xorToString(char[] chars){
        for(int i = 0, l = chars.length; i < l; i++){
            chars[i] ^= (char)(i % 5 == 0 ? 0x50 : i % 5 == 1 ? 0x5 : i % 5 == 2 ? 0x5 : i % 5 == 3 ? 0x16 : 0x7);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string){
        char[] chars = string.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x7;
        return chars;
    }

    static {
        DESCRIPTION = xorToString(toXorChars(""));
        strings = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))

        };
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(xorToString(toXorChars("")),true,new FileField()),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
                LOG_ACTION_DESCRIPTOR};
    }
}
