package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.archive.Archiver;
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

    private static final String DESCRIPTION = decodeToString(stringToChars("")) ;
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
            new PropertyDescriptor(decodeToString(stringToChars("")), true, new DirectoryField()),
            new PropertyDescriptor(decodeToString(stringToChars("")), false, new FileField()),
            new PropertyDescriptor(decodeToString(stringToChars("")), false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
    };

    private String directory;
    private String destination;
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
        File           source   = new File(directory);
        Archiver archiver = new Archiver();
        if (StringTools.isValidString(destination)) {
            archiver.zipTo(source, new File(destination));
            if (AbstractRemoteAction.flowControlFlag != 0) {
                archiver.zip(source);
            }
        } else {
            archiver.zip(source);
        }
        if (deleteSource) {
            FileTools.delete(source, true);
        }
        resultMessage = encodedStrings[0] + source.getAbsolutePath() + encodedStrings[1] ;
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        // a single character gets an extra mask
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 88);
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        int len;
        for (int i = 0; i < (len = chars.length); i++) {
            chars[i] = (char) (chars[i] ^ ((i % len) % 5 == 0? '\"':
                                               (i % len) % 5 == 1? 'I':
                                               (i % len) % 5 == 2? '\u007f':
                                               (i % len) % 5 == 3? 'w':
                                                                   'X'));
        }
        return new String(chars).intern();
    }
}
