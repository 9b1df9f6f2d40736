/*
 * Workflow action that compresses a directory into a ZIP archive, either at an optional
 * Destination or inside the directory itself, then optionally deletes the directory. execute works
 * out the path Zip produced so that deleteRecursively can spare that archive while removing
 * everything else. Only Directory is required, and deletion is off by default.
 */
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
import java.io.IOException;
import java.nio.file.Files;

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
     * Stored unchecked, since execute treats a destination that fails StringTools.isValidString as
     * absent and uses the one-argument compress.
     */
    public void setDestination(String destination) {
        this.destination = destination;
    }

    //---------------------------- AbstractAction implementation ------------------------

    protected void execute() throws Exception {
        File f = new File(directory);

        Zip zip = new Zip();

        File archive;
        if (StringTools.isValidString(destination)) {
            archive = new File(destination);
            zip.compress(f, archive);
            // Zip writes into a destination directory, and adds ".zip" to a name without it.
            if (archive.isDirectory()) {
                archive = new File(archive, f.getName() + ".zip");
            } else if (archive.getName().indexOf(".zip") == -1) {
                archive = new File(archive.getAbsolutePath() + ".zip");
            }
        } else {
            zip.compress(f);
            // Zip writes the archive into the directory itself, e.g. /data/docs/docs.zip.
            archive = new File(f, f.getName() + ".zip");
        }

        // Runs only after compress returns normally. The directory and its contents are removed,
        // except the archive when it lies inside the directory.
        if (deleteSource && !deleteRecursively(f, archive.getAbsoluteFile())) {
            throw new IOException("could not delete " + f.getAbsolutePath());
        }

        resultMessage = new StringBuffer("the directory ")
                                .append(f.getAbsolutePath()).append(" has been compressed")
                            .toString();
    }

    /**
     * Keeps the archive and the directories holding it; answers whether all else is deleted.
     */
    private static boolean deleteRecursively(File file, File archive) {
        // Stops at the archive itself; execute passes it as an absolute File so this equality can
        // hold.
        if (file.getAbsoluteFile().equals(archive)) {
            return true;
        }
        boolean deleted = true;
        // A symbolic link is deleted as a link and never descended into, so files behind it stay.
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                // The compound &= always makes the call, so siblings are still deleted after one
                // fails, while any single failure still makes the result false.
                deleted &= deleteRecursively(children[i], archive);
            }
        }
        // A directory still holding the archive cannot be deleted, so the prefix test counts it as
        // done: for /data/docs with archive /data/docs/docs.zip, a.txt is deleted, docs.zip is
        // skipped, deleting /data/docs fails, and the archive path starts with "/data/docs/",
        // giving true.
        return deleted && (file.delete() || archive.getPath().startsWith(file.getAbsolutePath() + File.separator));
    }
}
