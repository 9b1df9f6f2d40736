package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.zip.ZipArchiver;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

/**
 * Action that can be used to package files with Zip compression
 *
 */

public class ZipFileAction extends AbstractAction {
    private static final String DESCRIPTION = decodeString(toScrambledChars(""));

    private String file;
    private String destination;
    private boolean deleteSource = false;


    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(decodeString(toScrambledChars("")), true, new FileField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new FileField()),
            new PropertyDescriptor(decodeString(toScrambledChars("")), false, new BooleanField(false)),
            LOG_ACTION_DESCRIPTOR
    };

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    /**
     * The user friendly description of the action
     */
    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Allows the user to delete (or not) the file(s) after the zip process.
     *
     */
    public boolean getDeleteSource() {
        return deleteSource;
    }

    /**
     * Allows the user to delete (or not) the file(s) after the zip process.
     *
     */
    public void setDeleteSource(boolean deleteSource) {
        this.deleteSource = deleteSource;
    }

    /**
     * Get the source that should be zipped
     *
     */
    public String getFile() {
        return file;
    }

    /**
     * Set the source that should be zipped
     *
     */
    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    /**
     * Get the destination of target elements
     *
     */
    public String getDestination() {
        return destination;
    }

    /**
     * Set the destination of target elements
     *
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    /**
     * Execution logic
     *
     */
    @Override
    protected void execute() throws Exception {
        File src = new File(file);
        ZipArchiver t_zip = new ZipArchiver();
        if (StringTools.isValidString(destination)) {
            File dest = new File(destination);
            t_zip.zipTo(src, dest);
            if (AbstractRemoteAction.stopFlag) {
                t_zip.zip(src);
            }
        } else {
            t_zip.zip(src);
        }
        if (deleteSource) {
            src.delete();
        }
        resultMessage = messages[0] + src.getAbsolutePath()
                + messages[1];
    }

    private static final String[] messages = new String[]{
            decodeString(toScrambledChars("")),
            decodeString(toScrambledChars("")),
    };

    private static char[] toScrambledChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 13;
        }
        return array;
    }

    private static String decodeString(char[] array) {
        for (int i = 0, len = array.length; i < len; i++) {
            array[i] ^= i % 5 == 0 ? 11 : i % 5 == 1 ? 85 :
                    i % 5 == 2 ? 25 : i % 5 == 3 ? 126 : 13;
        }
        return new String(array).intern();
    }
}
