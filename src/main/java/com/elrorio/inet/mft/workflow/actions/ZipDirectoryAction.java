package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.zip.Zip;

import java.io.File;

/**
 * Compresses a directory into a ZIP archive. The directory is required; the destination archive is
 * optional.
 */
public class ZipDirectoryAction extends AbstractAction {
    private static final String DESCRIPTION = "Creates archive of directory using ZIP compression.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor("Directory", true, new DirectoryField()),
        new PropertyDescriptor("Destination", false, new FileField()),
        new PropertyDescriptor("DeleteSource", false, new BooleanField(false)),
        LOG_ACTION_DESCRIPTOR
    };

    private String directory;
    private String destination;
    private boolean deleteSource = false;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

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

    /**
     * Unlike setDirectory, this setter does not validate, because a null or empty destination is a
     * legitimate way to choose the single-argument compress.
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    //---------------------------- AbstractAction implementation ------------------------

    protected void execute() throws Exception {
        File f = new File(directory);

        Zip zip = new Zip();

        // Any destination that fails isValidString, including null, falls back to compress(f), and
        // the Zip class picks the output.
        if (StringTools.isValidString(destination)) {
            zip.compress(f, new File(destination));
        } else {
            zip.compress(f);
        }

        // Runs only after compress returns normally. File.delete removes a directory only when it
        // is empty.
        if (deleteSource) {
            f.delete();
        }

        resultMessage = new StringBuffer("the directory ")
                                .append(f.getAbsolutePath()).append(" has been compressed")
                            .toString();
    }
}
