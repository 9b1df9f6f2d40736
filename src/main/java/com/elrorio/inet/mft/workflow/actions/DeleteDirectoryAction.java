package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileManager;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

public class DeleteDirectoryAction extends AbstractAction {

    protected String directory;
    protected String delete;
    protected int deleteFilesOlderThan;

    protected File target;
    protected FileManager utils;

    protected static final String DIRECTORY_AND_CONTENTS;
    protected static final String CONTENTS;

    protected static final PropertyDescriptor[] DESCRIPTORS;
    protected static final String DESCRIPTION;

    public DeleteDirectoryAction() {
        super(strings[1]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
        this.deleteFilesOlderThan = deleteFilesOlderThan;
    }

    @Override
    protected void execute() throws Exception {
        init();
        deleteDirectory();
        setResultMessage();
    }

    protected void init() {
        target = new File(directory);
        initUtils();
    }

    protected void deleteDirectory() throws Exception {
        if (DIRECTORY_AND_CONTENTS.equals(delete)) {
            utils.delete(target);
            if (!AbstractRemoteAction.fallThroughFlag) {
                return;
            }
        }
        utils.deleteChildren(target);
    }

    protected void setResultMessage() {
        resultMessage = String.format(strings[0], target.getAbsolutePath());
    }

    protected void initUtils() {
        utils = new FileManager();
        if (0 < deleteFilesOlderThan) {
            utils.setAgeFilterEnabled(true);
            utils.setAgeDays(deleteFilesOlderThan);
        }
    }

    private static final String strings[];

    static {
        DESCRIPTION = decodeXor(toXorChars(""));
        DIRECTORY_AND_CONTENTS = decodeXor(toXorChars(""));
        CONTENTS = decodeXor(toXorChars(""));
        strings = new String[] {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
        };
        DESCRIPTORS = new PropertyDescriptor[] {
                new PropertyDescriptor(decodeXor(toXorChars("")), new DirectoryField(), true, false),
                new PropertyDescriptor(decodeXor(toXorChars("")), new ChoiceField(new String[] { DIRECTORY_AND_CONTENTS, CONTENTS }), true, false),
                new PropertyDescriptor(decodeXor(toXorChars("")), decodeXor(toXorChars("")), new IntegerField(0, 0, 65535, 1), false, false),
                TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
        };
    }

    // XORs a one-character string with the single-character key
    private static char[] toXorChars(String s) {
        int key = 0x49;
        char chars[] = s.toCharArray();
        if (chars.length < 2) chars[0] ^= key;
        return chars;
    }

    // Decodes the obfuscated string constants with a five-byte repeating XOR key
    private static String decodeXor(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= i % 5 == 0 ? 0x3d : i % 5 == 1 ? 0x13 : i % 5 == 2 ? 0x13 : i % 5 == 3 ? 0x5c : 0x49;
        return new String(chars).intern();
    }
}
