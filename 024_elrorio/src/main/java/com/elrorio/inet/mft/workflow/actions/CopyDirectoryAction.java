package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.LocalFileOps;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

public class CopyDirectoryAction
extends AbstractAction {
    private static final String CONTENTS = CopyDirectoryAction.xorToString(CopyDirectoryAction.toXorChars(""));
    private static final String DIRECTORY_AND_CONTENTS = CopyDirectoryAction.xorToString(CopyDirectoryAction.toXorChars(""));
    private static final String DESCRIPTION = CopyDirectoryAction.xorToString(CopyDirectoryAction.toXorChars(""));
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor(CopyDirectoryAction.xorToString(CopyDirectoryAction.toXorChars("")), true, new DirectoryField()), new PropertyDescriptor(CopyDirectoryAction.xorToString(CopyDirectoryAction.toXorChars("")), true, new DirectoryField()), new PropertyDescriptor(CopyDirectoryAction.xorToString(CopyDirectoryAction.toXorChars("")), true, new ChoiceField(new String[]{DIRECTORY_AND_CONTENTS, CONTENTS})), TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    private String copy;
    private String destinationDirectory;
    private String directory;
    private static final String[] messages;

    static {
        String[] stringArray = new String[3];
        stringArray[0] = CopyDirectoryAction.xorToString(CopyDirectoryAction.toXorChars(""));
        stringArray[1] = CopyDirectoryAction.xorToString(CopyDirectoryAction.toXorChars(""));
        stringArray[2] = CopyDirectoryAction.xorToString(CopyDirectoryAction.toXorChars(""));
        messages = stringArray;
    }

    public CopyDirectoryAction() {
        super(messages[0]);
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public String getCopy() {
        return this.copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public String getDestinationDirectory() {
        return this.destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString((String)destinationDirectory);
        this.destinationDirectory = destinationDirectory;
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
        File dest = new File(this.destinationDirectory);
        new LocalFileOps().copyDirectory(dir, dest, DIRECTORY_AND_CONTENTS.equals(this.copy));
        this.resultMessage = messages[2] + dir.getAbsolutePath() + messages[1];
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String string) {
        char[] ac = string.toCharArray();
        if (ac.length < 2) {
            ac[0] = (char)(ac[0] ^ '\u001d');
        }
        return ac;
    }

    // XORs each character with a five-value repeating key.
    private static String xorToString(char[] ca) {
        int n = ca.length;
        for (int i = 0; i < n; ++i) {
            char c = ca[i];
            char c2 = switch (i % 5) {
                case 0 -> 126;
                case 1 -> (char)4;
                case 2 -> 'x';
                case 3 -> (char)49;
                default -> (char)29;
            };
            ca[i] = (char)(c ^ c2);
        }
        return new String(ca).intern();
    }
}
