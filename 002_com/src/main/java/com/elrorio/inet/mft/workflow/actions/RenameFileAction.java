/*
 * Renames or moves one local file as a workflow action. The File and DestinationFile properties
 * are filled through the setters, then execute performs a single File.renameTo and stores a
 * message for the workflow in resultMessage.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class RenameFileAction extends AbstractAction {

    private static final String DESCRIPTION = "Renames a local file.";

    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor("File", true, new FileField()),
            new PropertyDescriptor("DestinationFile", true, new FileField()),
            LOG_ACTION_DESCRIPTOR
    };

    private String file;
    private String destinationFile;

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
        // Each path passes Assert.isValidString when set; both must be set before execute is
        // called, since new File(null) throws a NullPointerException.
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

    protected void execute() throws Exception {

        File sourceFile = new File(file);

        // No exception comes from renameTo itself; a false return, such as for a missing source,
        // becomes an IOException with the absolute source path.
        if (!sourceFile.renameTo(new File(destinationFile))) {
            throw new IOException(new StringBuffer().
                    append("cannot rename file ").
                    append(sourceFile.getAbsolutePath()).toString());
        }

        // The message names the source's absolute path, not the destination.
        resultMessage = new StringBuffer().
                append("the file ").
                append(sourceFile.getAbsolutePath()).
                append(" has been renamed").toString();
    }
}
