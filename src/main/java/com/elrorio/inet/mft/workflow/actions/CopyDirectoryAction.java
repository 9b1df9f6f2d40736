package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.file.FileUtils;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;

import java.io.File;

/**
 * Copies a directory tree to a destination, either including the source directory itself or only
 * its contents.
 */
public class CopyDirectoryAction extends AbstractAction {
    private static final String CONTENTS = "Contents only";
    private static final String DESCRIPTION = "Copies a source directory to a destination directory.";
    private static final String DIRECTORY_AND_CONTENTS = "Directory and contents";

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[] {
        new PropertyDescriptor("Directory", true, new DirectoryField()),
        new PropertyDescriptor("DestinationDirectory", true, new DirectoryField()),
        new PropertyDescriptor("Copy", true, new ChoiceField(new String[]{DIRECTORY_AND_CONTENTS, CONTENTS})),
        LOG_ACTION_DESCRIPTOR
    };

    private String copy;
    private String destinationDirectory;
    private String directory;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Gets the contents flag. It specifies whether just the contents or the whole tree is copied.
     */
    public String getCopy() {
        return copy;
    }

    /**
     * Sets the contents flag. It specifies whether just the contents or the whole tree is copied.
     */
    public void setCopy(String copy) {
        this.copy = copy;
    }
    
    /**
     * Gets the destination directory. It is a directory into which the source directory is copied.
     */
    public String getDestinationDirectory() {
        return destinationDirectory;
    }

    /**
     * Sets the destination directory. It is a directory into which the source directory is copied.
     */
    public void setDestinationDirectory(String destinationDirectory) {
        Assert.isValidString(destinationDirectory);
        this.destinationDirectory = destinationDirectory;
    }

    /**
     * Gets the source directory. It is a directory that should be copied to the destination.
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * Sets the directory. It is a directory that should be copied to the destination.
     */
    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    protected void execute() throws Exception {
        File dir = new File(directory);
        File destDir = new File(destinationDirectory);

        FileUtils utils = new FileUtils();
        // Only an exact, case-sensitive match of "Directory and contents" passes true. Every other
        // value, null included, passes false.
        utils.copyDirToDir(dir, destDir, DIRECTORY_AND_CONTENTS.equals(copy));

        // Set only when the copy returns normally. A thrown exception leaves the previous message
        // in place.
        resultMessage = "the directory " + dir.getAbsolutePath() + " has been copied";
    }
}
