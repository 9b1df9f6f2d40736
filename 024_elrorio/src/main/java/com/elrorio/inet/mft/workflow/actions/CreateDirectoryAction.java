package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class CreateDirectoryAction
extends AbstractAction {
    private static final String DESCRIPTION = CreateDirectoryAction.xorToString(CreateDirectoryAction.toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(CreateDirectoryAction.xorToString(CreateDirectoryAction.toXorChars("")), true, new DirectoryField()), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    private String directory;
    private static final String[] messages;

    static {
        String[] stringArray = new String[4];
        stringArray[0] = CreateDirectoryAction.xorToString(CreateDirectoryAction.toXorChars(""));
        stringArray[1] = CreateDirectoryAction.xorToString(CreateDirectoryAction.toXorChars(""));
        stringArray[2] = CreateDirectoryAction.xorToString(CreateDirectoryAction.toXorChars(""));
        stringArray[3] = CreateDirectoryAction.xorToString(CreateDirectoryAction.toXorChars(""));
        messages = stringArray;
    }

    public CreateDirectoryAction() {
        super(messages[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getDirectory() {
        return this.directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString((String)directory);
        this.directory = directory;
    }

    @Override
    protected void execute() throws Exception {
        File dir = new File(this.directory);
        boolean created = false;
        if (!dir.exists()) {
            if (!dir.mkdirs()) throw new IOException(messages[2] + dir.getAbsolutePath());
            if (!AbstractRemoteAction.earlyExit) {
                created = true;
            }
        }
        if (!created && dir.isFile()) {
            throw new IOException(messages[2] + dir.getAbsolutePath());
        }
        this.resultMessage = messages[1] + dir.getAbsolutePath() + messages[3];
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String string) {
        char[] ac = string.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char)(ac[0] ^ 111);
        }
        return ac;
    }

    // XORs each character with a five-value repeating key.
    private static String xorToString(char[] ca) {
        int n = ca.length;
        for (int i = 0; i < n; ++i) {
            char c = ca[i];
            char c2 = switch (i % 5) {
                case 0 -> '`';
                case 1 -> 'Z';
                case 2 -> 'x';
                case 3 -> 'e';
                default -> 'o';
            };
            ca[i] = (char)(c ^ c2);
        }
        return new String(ca).intern();
    }
}
