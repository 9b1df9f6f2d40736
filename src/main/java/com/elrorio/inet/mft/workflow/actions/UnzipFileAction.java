/*
 * Workflow action that extracts a ZIP archive into a directory through the Zip utility, optionally
 * removes the archive afterwards, and reports the archive's absolute path as its result. File and
 * DestinationDirectory are required descriptors whose setters pass their value to
 * Assert.isValidString; DeleteSource defaults to false. Both paths stay plain strings until
 * execute turns them into File objects.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.zip.Zip;

import java.io.File;

public class UnzipFileAction extends AbstractAction {
    private static final String DESCRIPTION = "Extracts contents of a ZIP archive.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor("File", true, new FileField()),
        new PropertyDescriptor("DestinationDirectory", true, new DirectoryField()),
        new PropertyDescriptor("DeleteSource", false, new BooleanField(false)),
        LOG_ACTION_DESCRIPTOR
    };

    private String file;
    private String destinationDirectory;
    /**
     * Matches the BooleanField(false) default in the descriptor table, so an unset property keeps
     * the archive.
     */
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

    //---------------------------- AbstractAction implementation ------------------------

    protected void execute() throws Exception {
        File f = new File(file);
        File d = new File(destinationDirectory);

        Zip zip = new Zip();
        zip.decompress(f, d);
        // Reached only after decompress returns normally, so an exception during extraction leaves
        // the archive in place.
        if (deleteSource) {
            f.delete();
        }

        // The message names the archive, not the destination, e.g. "the file /in/a.zip has been
        // decompressed".
        resultMessage = new StringBuffer("the file ")
                                .append(f.getAbsolutePath())
                                .append(" has been decompressed")
                            .toString();
    }
}
