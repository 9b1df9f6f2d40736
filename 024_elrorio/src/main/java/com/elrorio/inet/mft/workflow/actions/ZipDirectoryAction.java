package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.ZipArchiver;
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
    
    private static final String DESCRIPTION;
    
    private static final PropertyDescriptor[] DESCRIPTORS;

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        DESCRIPTION = xorToString(toXorChars(""));
        decoded[0] = xorToString(toXorChars(""));
        decoded[1] = xorToString(toXorChars(""));
        decoded[2] = xorToString(toXorChars(""));
        strings = decoded;
        DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(xorToString(toXorChars("")), true, new DirectoryField()), 
            new PropertyDescriptor(xorToString(toXorChars("")), false, new FileField()), 
            new PropertyDescriptor(xorToString(toXorChars("")), false, new BooleanField(false)), 
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR};
    }

    private String directory;
    private String destination;
    private boolean deleteSource = false;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    public boolean getDeleteSource() { return deleteSource; }
    public void setDeleteSource(boolean deleteSource) { this.deleteSource = deleteSource; }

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
        ZipArchiver zipArchiver = new ZipArchiver();
        if (StringTools.isValidString(destination)) {
            zipArchiver.zipTo(sourceDir, new File(destination));
            if (AbstractRemoteAction.earlyExit)
                zipArchiver.zip(sourceDir);
        } else
            zipArchiver.zip(sourceDir);
        deleteSource(sourceDir);
        resultMessage = strings[0] + sourceDir.getAbsolutePath() + strings[1];
    }

    private void deleteSource(File f)
    {
        if (!deleteSource) return;
        FileTools.delete(f, true);
    }
    
    public ZipDirectoryAction() {
        super(strings[2]);
    }
    
    // First step of decoding an obfuscated string constant
    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 110;
        }
        return chars;
    }

    // XORs the characters with a repeating five-value key and interns the result
    private static String xorToString(char[] input) {
        for (int i = 0, n = input.length; i < n; i++) {
            int key;
            
            switch (i % 5) {
                case 0: key = 74; break;
                case 1: key = 50; break;
                case 2: key = 51; break;
                case 3: key = 26; break;
                default: key = 110; break;
            }
            input[i] ^= key;
        }

        return new String(input).intern();
    }
}
