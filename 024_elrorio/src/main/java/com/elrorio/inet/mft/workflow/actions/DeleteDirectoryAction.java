package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.LocalFileOps;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

public class DeleteDirectoryAction extends AbstractAction {

    private static final String DIRECTORY_AND_CONTENTS;
    private static final String CONTENTS;
    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] strings;
    private String directory;
    private String delete;
    private int deleteFilesOlderThan;

    public DeleteDirectoryAction() {
        super(strings[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public int getDeleteFilesOlderThan() {
        return deleteFilesOlderThan;
    }

    public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
        this.deleteFilesOlderThan = deleteFilesOlderThan;
    }

    @Override
    protected void execute() throws Exception {
        File dir = new File(directory);
        LocalFileOps localFileOps = new LocalFileOps();
        if(deleteFilesOlderThan > 0) {
            localFileOps.setAgeLimitEnabled(true);
            localFileOps.setAgeLimit(deleteFilesOlderThan);
        }
        if (delete.equals(DIRECTORY_AND_CONTENTS)) {
            localFileOps.delete(dir);
            if(AbstractRemoteAction.earlyExit)
                localFileOps.deleteContents(dir);
        }else
            localFileOps.deleteContents(dir);
        resultMessage = new StringBuilder()
                .append(strings[2]).append(dir.getAbsolutePath())
                .append(strings[1]).toString();
    }


    private static String xorToString(char[] chars){
        for(int i = 0, l = chars.length; i < l; i++){
            chars[i] ^= (char)(i % 5 == 0 ? 0x1B : i % 5 == 1 ? 0x51 : i % 5 == 2 ? 0x7B : i % 5 == 3 ? 0x25 : 0x31);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String string){
        char[] chars = string.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x31;
        return chars;
    }

    static {
        DIRECTORY_AND_CONTENTS = xorToString(toXorChars(""));
        CONTENTS = xorToString(toXorChars(""));
        DESCRIPTION = xorToString(toXorChars(""));
        strings = new String[]{
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))

        };
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(xorToString(toXorChars("")),true,
                    new DirectoryField()),
                new PropertyDescriptor(xorToString(toXorChars("")),true,new ChoiceField(
                        new String[]{DIRECTORY_AND_CONTENTS, CONTENTS})),
                new PropertyDescriptor(xorToString(toXorChars("")), false, new IntegerField(0, 0, 65535, 1)),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }
}
