package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.LocalFileOps;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class CopyFileAction
extends AbstractAction {
    private static final String DESCRIPTION = CopyFileAction.xorToString(CopyFileAction.toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(CopyFileAction.xorToString(CopyFileAction.toXorChars("")), true, new FileField()), new PropertyDescriptor(CopyFileAction.xorToString(CopyFileAction.toXorChars("")), true, new DirectoryField()), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    private String file;
    private String destinationDirectory;
    private static final String[] messages;

    static {
        String[] stringArray = new String[3];
        stringArray[0] = CopyFileAction.xorToString(CopyFileAction.toXorChars(""));
        stringArray[1] = CopyFileAction.xorToString(CopyFileAction.toXorChars(""));
        stringArray[2] = CopyFileAction.xorToString(CopyFileAction.toXorChars(""));
        messages = stringArray;
    }

    public CopyFileAction() {
        super(messages[2]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(String file) {
        Assert.isValidString((String)file);
        this.file = file;
    }

    public String getDestinationDirectory() {
        return this.destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString((String)destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    @Override
    protected void execute() throws Exception {
        File file = new File(this.file);
        File dest = new File(this.destinationDirectory);
        new LocalFileOps().copyFile(file, dest);
        this.resultMessage = messages[1] + file.getAbsolutePath() + messages[0];
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String string) {
        char[] ac = string.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char)(ac[0] ^ 74);
        }
        return ac;
    }

    // XORs each character with a five-value repeating key.
    private static String xorToString(char[] ca) {
        int n = ca.length;
        for (int i = 0; i < n; ++i) {
            char c = ca[i];
            char c2 = switch (i % 5) {
                case 0 -> 27;
                case 1 -> (char)71;
                case 2 -> (char)20;
                case 3 -> (char)37;
                default -> (char)74;
            };
            ca[i] = (char)(c ^ c2);
        }
        return new String(ca).intern();
    }
}
