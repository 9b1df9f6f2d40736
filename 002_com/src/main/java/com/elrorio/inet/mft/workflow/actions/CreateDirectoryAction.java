/*
 * Creates a local directory, together with any missing parent directories, as a workflow action
 * configured with a single Directory property. execute succeeds when the directory already exists.
 * It fails with an IOException when the path names an existing file or when mkdirs cannot create
 * it.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;
import java.io.IOException;

public class CreateDirectoryAction extends AbstractAction {
    private static final String DESCRIPTION = "Creates a local directory.";

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor("Directory", true, new DirectoryField()),
        LOG_ACTION_DESCRIPTOR
    };

    private String directory;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Gets the directory. It is a directory that should be created.
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Sets the directory. It is a directory that should be created.
     */
    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    protected void execute() throws Exception {
        File dir = new File(directory);

        // There are three cases. A missing path is created along with its parents. An existing
        // directory is accepted as is, so running the action twice is harmless. An existing plain
        // file is an error.
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new IOException("Unable to create directory " + dir.getAbsolutePath());
            }
        } else if (dir.isFile()) {
            throw new IOException("Unable to create directory " + dir.getAbsolutePath());
        }

        resultMessage = "the directory " + dir.getAbsolutePath() + " has been created";
    }
}
