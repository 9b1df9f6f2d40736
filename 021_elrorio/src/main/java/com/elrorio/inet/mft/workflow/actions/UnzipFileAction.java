package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.archive.Archiver;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

public class UnzipFileAction extends AbstractAction {
    
    private static final String DESCRIPTION = decodeToString(stringToChars("")) ;
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeToString(stringToChars("")), true, new FileField()),
            new PropertyDescriptor(decodeToString(stringToChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeToString(stringToChars("")), false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
    };

    private String file;
    private String destinationDirectory;
    private boolean deleteSource = false;
    private static final String[] encodedStrings = new String[] {
            decodeToString(stringToChars("")),
            decodeToString(stringToChars("")) 
    };

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    public boolean getDeleteSource() {
        return deleteSource;
    }

    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }
    
    @Override
    protected void execute() throws Exception {
        File source      = new File(file);
        File destination = new File(destinationDirectory);
        new Archiver().unzip(source, destination);
        if (deleteSource) {
            source.delete();
        }
        resultMessage = encodedStrings[0] + source.getAbsolutePath() + encodedStrings[1] ;
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        // a single character gets an extra mask
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 58);
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        int len;
        for (int i = 0; i < (len = chars.length); i++) {
            chars[i] = (char) (chars[i] ^ ((i % len) % 5 == 0? '-':
                                               (i % len) % 5 == 1? 'c':
                                               (i % len) % 5 == 2? 'K':
                                               (i % len) % 5 == 3? '\u000e':
                                                                   ':'));
        }
        return new String(chars).intern();
    }
}
