package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.file.FileUtils;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;

/**
 * Copies a single file into a destination directory.
 */
public class CopyFileAction extends AbstractAction {
    private static final String DESCRIPTION = "Copies a source file to a destination directory.";

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor("File", true, new FileField()),
        new PropertyDescriptor("DestinationDirectory", true, new DirectoryField()),
        LOG_ACTION_DESCRIPTOR
    };

    private String file;
    private String destinationDirectory;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Gets the source file. It is a file that should be copied to the destination.
     */
    public String getFile() {
        return file;
    }

    /**
     * Sets the source file. It is a file that should be copied to the destination.
     */
    public void setFile(String aFile) {
        Assert.isValidString(aFile);
        file = aFile;
    }
    
    /**
     * Gets the destination directory. It is a directory into which the source file is copied.
     */
    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    /**
     * Sets the destination directory. It is a directory into which the source file is copied.
     */
    public void setDestinationDirectory(String aDestinationDirectory) {
        Assert.isValidString(aDestinationDirectory);
        destinationDirectory = aDestinationDirectory;
    }

    protected void execute() throws Exception {
        File srcFile = new File(file);
        File destDir = new File(destinationDirectory);

        FileUtils utils = new FileUtils();
        // The result message below is set only when the copy returns without throwing.
        utils.copy(srcFile, destDir);

        resultMessage = "the file " + srcFile.getAbsolutePath() + " has been copied";
    }
}
