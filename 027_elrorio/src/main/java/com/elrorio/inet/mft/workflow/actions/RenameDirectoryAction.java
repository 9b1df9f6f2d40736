package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class RenameDirectoryAction extends AbstractAction {
    
    private static final String DESCRIPTION = xorDecode(toXorChars(""));
    private static final String[] strings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
    
    private String destination;
    private String directory;
    
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new DirectoryField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR };

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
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
        File sourceDirectory = new File(directory);
        if (sourceDirectory.renameTo(new File(destination))) {
            this.resultMessage = strings[0] + sourceDirectory.getAbsolutePath() + strings[2];
        } else {
            throw new IOException(strings[1] + sourceDirectory.getAbsolutePath());
        }
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        
        if (chars.length < 2) {
            chars[0] ^= 86;
        }
        
        return chars;
    }
    
    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 56;
                break;
                    
            case 1:
                key = 23;
                break;
                    
            case 2:
                key = 116;
                break;
                    
            case 3:
                key = 66;
                break;
                    
            default:
                key = 86;
                break;
            }
            
            chars[i] ^= key;
        }
        
        return new String(chars).intern();
    }
}
