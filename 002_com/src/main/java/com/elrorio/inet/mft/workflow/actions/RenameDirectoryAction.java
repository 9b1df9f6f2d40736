/*
 * Renames or moves one local directory as a workflow action. Two required path properties are set
 * through the setters, then execute calls File.renameTo and reports the outcome in resultMessage.
 * The descriptor names match the get/set pairs below, and LOG_ACTION_DESCRIPTOR is appended as the
 * last property.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class RenameDirectoryAction extends AbstractAction {

    private static final String DESCRIPTION = "Renames a local directory.";

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor("Directory", true, new DirectoryField()),
            new PropertyDescriptor("Destination", true, new DirectoryField()),
            LOG_ACTION_DESCRIPTOR
    };

    private String directory;
    private String destination;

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
        // Checked with Assert.isValidString when set, so execute relies on both paths having
        // passed that check.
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

    protected void execute() throws Exception {

        File dir = new File(directory);

        // renameTo signals failure only through its false result, so that is turned into an
        // IOException naming the absolute source path; relative paths resolve against the working
        // directory.
        if (!dir.renameTo(new File(destination))) {
            throw new IOException(new StringBuffer().
                    append("cannot rename directory ").
                    append(dir.getAbsolutePath()).toString());
        }

        resultMessage = new StringBuffer().
                append("the directory ").
                append(dir.getAbsolutePath()).
                append(" has been renamed").toString();
    }
}
