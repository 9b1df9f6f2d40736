package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class RenameFileAction extends AbstractAction {
    
    private static final String DESCRIPTION = xorDecode(toXorChars(""));
    private static final String[] strings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };
    
    private String destinationFile;
    private String file;
    
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),
            new PropertyDescriptor(xorDecode(toXorChars("")), true, new FileField()),
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR };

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
        if (sourceFile.renameTo(new File(destinationFile))) {
            resultMessage = strings[2] + sourceFile.getAbsolutePath() + strings[0];
        } else {
            throw new IOException(strings[1] + sourceFile.getAbsolutePath()); 
        }
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        
        if (chars.length < 2) {
            chars[0] ^= 122;
        }
        
        return chars;
    }
    
    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 43;
                break;
                    
            case 1:
                key = 33;
                break;
                    
            case 2:
                key = 41;
                break;
                    
            case 3:
                key = 81;
                break;
                    
            default:
                key = 122;
                break;
            }
            
            chars[i] ^= key;
        }
        
        return new String(chars).intern();
    }
}
