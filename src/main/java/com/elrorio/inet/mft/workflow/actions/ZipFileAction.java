/*
 * Workflow action that compresses a single file with the Zip utility, either to an optional
 * Destination or to the location Zip picks by default, then optionally deletes the source and
 * reports its absolute path. File is required and passed to Assert.isValidString in its setter;
 * Destination and DeleteSource are optional, with deletion off by default.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.FileField;
import com.elrorio.zip.Zip;

import java.io.File;

public class ZipFileAction extends AbstractAction {
    private static final String DESCRIPTION = "Creates archive of file using ZIP compression.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
        new PropertyDescriptor("File", true, new FileField()),
        new PropertyDescriptor("Destination", false, new FileField()),
        new PropertyDescriptor("DeleteSource", false, new BooleanField(false)),
        LOG_ACTION_DESCRIPTOR
    };
    private String file;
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

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        // Stored unchecked; execute ignores any value that fails StringTools.isValidString and
        // calls the one-argument compress instead.
        this.destination = destination;
    }

    //---------------------------- AbstractAction implementation ------------------------

    protected void execute() throws Exception {
        File f = new File(file);

        Zip zip = new Zip();

        if (StringTools.isValidString(destination)) {
            zip.compress(f, new File(destination));
        } else {
            zip.compress(f);
        }

        // Runs only when compress returns without throwing, so a failed compression keeps the
        // source file.
        if (deleteSource) {
            f.delete();
        }

        // The message names the source file, not the archive, whose path this class never works
        // out.
        resultMessage = new StringBuffer("the file ")
                                .append(f.getAbsolutePath()).append(" has been compressed")
                            .toString();
    }
}
