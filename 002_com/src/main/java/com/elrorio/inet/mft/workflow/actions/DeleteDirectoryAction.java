/*
 * Deletes a configured local directory through FileUtils, either the whole directory or only what
 * is inside it. The workflow fills the properties through the setters named after the descriptors.
 * Then execute builds a fresh FileUtils, turns on its age check when an age is set, and chooses
 * delete or cleanDirectory from the Delete choice string.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.file.FileUtils;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;

import java.io.File;

public class DeleteDirectoryAction extends AbstractAction {
    private static final String CONTENTS = "Contents only";
    private static final String DESCRIPTION = "Deletes a local directory.";
    private static final String DIRECTORY_AND_CONTENTS = "Directory and contents";
    /**
     * Each descriptor name matches a getter and setter pair on this class, and the Delete choice
     * labels are the same strings that execute compares against.
     */
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor("Directory", true, new DirectoryField()), new PropertyDescriptor("Delete", true, new ChoiceField(new String[]{"Directory and contents", "Contents only"})), new PropertyDescriptor("DeleteFilesOlderThan", false, new IntegerField(0, 0, 0xFFFF, 1)), LOG_ACTION_DESCRIPTOR};
    private String directory;
    private String delete;
    /**
     * Zero, the int default, leaves FileUtils without its date check.
     */
    private int deleteFilesOlderThan;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return "Deletes a local directory.";
    }

    public String getDelete() {
        return this.delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getDirectory() {
        return this.directory;
    }

    public void setDirectory(String directory) {
        Assert.isValidString(directory);
        this.directory = directory;
    }

    public int getDeleteFilesOlderThan() {
        return this.deleteFilesOlderThan;
    }

    public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
        this.deleteFilesOlderThan = deleteFilesOlderThan;
    }

    protected void execute() throws Exception {
        File dir = new File(this.directory);
        FileUtils fileUtils = new FileUtils();
        // Only a positive age enables the date check: a value of 7 calls setVerifyFileDate(true)
        // and setOlderThanDays(7) before either delete path runs.
        if (this.deleteFilesOlderThan > 0) {
            fileUtils.setVerifyFileDate(true);
            fileUtils.setOlderThanDays(this.deleteFilesOlderThan);
        }
        // Any Delete value other than the exact label Directory and contents, including Contents
        // only, takes the cleanDirectory branch, which keeps the directory itself.
        if (this.delete.equals("Directory and contents")) {
            fileUtils.delete(dir);
        } else {
            fileUtils.cleanDirectory(dir);
        }
        this.resultMessage = new StringBuffer().append("the directory ").append(dir.getAbsolutePath()).append(" has been deleted").toString();
    }
}
