/*
 * Deletes local files under a configured directory whose names match an optional case-insensitive
 * expression, with an optional minimum age, and can descend into subdirectories and remove empty
 * ones. execute builds one Regex and one FileUtils and passes both down the walk. deleteFiles
 * hands each subdirectory to deleteDirectory and each plain file to deleteFile, and
 * deleteDirectory calls back into deleteFiles when Recursive is set. The expression is tested only
 * against file names, never directory names, and the starting directory itself is never removed.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.file.FileUtils;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.DirectoryField;
import com.elrorio.util.reflection.types.IntegerField;
import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.PositiveRegex;
import com.elrorio.util.regex.Regex;

import java.io.File;

public class DeleteFilesAction extends AbstractAction {
    private static final String DESCRIPTION = "Deletes a local group of files.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor("Directory", true, new DirectoryField()), new PropertyDescriptor("RegularExpression", false), new PropertyDescriptor("DeleteEmptyDirectories", true, new BooleanField(false)), new PropertyDescriptor("DeleteFilesOlderThan", true, new IntegerField(0, 0, 0xFFFF, 1)), new PropertyDescriptor("Recursive", true, new BooleanField(false)), new PropertyDescriptor("IsUserDirectory", true, new BooleanField(false)), LOG_ACTION_DESCRIPTOR};
    private String directory;
    private String regularExpression;
    private boolean deleteEmptyDirectories;
    private boolean recursive;
    /**
     * Zero leaves FileUtils without an age check; a positive value such as 30 makes execute call
     * setOlderThanDays(30) and enable date verification.
     */
    private int deleteFilesOlderThan = 0;
    /**
     * Marks Directory as a user directory, which keeps its empty first-level subdirectories; see
     * deleteDirectory.
     */
    private boolean isUserDirectory = false;

    public void setDeleteEmptyDirectories(boolean deleteEmptyDirectories) {
        this.deleteEmptyDirectories = deleteEmptyDirectories;
    }

    public boolean getDeleteEmptyDirectories() {
        return this.deleteEmptyDirectories;
    }

    public void setDeleteFilesOlderThan(int deleteFilesOlderThan) {
        this.deleteFilesOlderThan = deleteFilesOlderThan;
    }

    public int getDeleteFilesOlderThan() {
        return this.deleteFilesOlderThan;
    }

    public String getDescription() {
        return "Deletes a local group of files.";
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getDirectory() {
        return this.directory;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public void setIsUserDirectory(boolean isUserDirectory) {
        this.isUserDirectory = isUserDirectory;
    }

    public boolean getIsUserDirectory() {
        return this.isUserDirectory;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public boolean getRecursive() {
        return this.recursive;
    }

    public void setRegularExpression(String regularExpression) {
        this.regularExpression = regularExpression;
    }

    public String getRegularExpression() {
        return this.regularExpression;
    }

    public void execute() throws Exception {
        File dir = new File(this.directory);
        // An empty expression uses PositiveRegex instead of compiling an empty pattern. A null
        // expression is treated the same way.
        Regex regex = this.regularExpression != null && this.regularExpression.length() > 0 ? new Perl5RegexFactory().setCaseInsensetiveCompilation().create(this.regularExpression) : new PositiveRegex();
        FileUtils fileUtils = new FileUtils();
        if (this.deleteFilesOlderThan > 0) {
            fileUtils.setOlderThanDays(this.deleteFilesOlderThan);
            fileUtils.setVerifyFileDate(true);
        }
        // The walk starts with isRecursed false, so the direct children of Directory reach
        // deleteDirectory flagged as top level.
        this.deleteFiles(dir, false, regex, fileUtils);
        this.resultMessage = new StringBuffer().append("Files from ").append(dir.getAbsolutePath()).append(" were deleted").toString();
    }

    private void deleteDirectory(File dir, boolean isRecursed, Regex regex, FileUtils fileUtils) throws Exception {
        // Recursing before the emptiness test lets a subtree emptied on this pass be removed
        // bottom-up in the same run. Without Recursive, a subdirectory's contents are left alone
        // and it goes only if it was already empty.
        if (this.recursive) {
            deleteFiles(dir, true, regex, fileUtils);
        }
        // a user's top-level directory is kept even when empty
        if (this.deleteEmptyDirectories && dir.listFiles().length == 0 && (!this.isUserDirectory || isRecursed)) {
            // The boolean result of delete is ignored, so a directory that cannot be removed stays
            // in place and the action does not fail.
            dir.delete();
        }
    }

    /**
     * A matching name is deleted directly. When that direct deletion fails, the file goes to
     * FileUtils.delete; names the expression rejects are kept.
     */
    private void deleteFile(File fileToDelete, Regex regex, FileUtils fileUtils) throws Exception {
        boolean deleteSucceeded = false;
        if (regex.matches(fileToDelete.getName())) {
            deleteSucceeded = fileToDelete.delete();
        }
        if (!deleteSucceeded && regex.matches(fileToDelete.getName())) {
            fileUtils.delete(fileToDelete);
        }
    }

    private void deleteFiles(File dir, boolean isRecursed, Regex regex, FileUtils fileUtils) throws Exception {
        File[] files = dir.listFiles();
        int i = 0;
        // Entries are listed once before the loop, so deletions made during the walk do not change
        // which entries are visited.
        while (i < files.length) {
            File fileToDelete = files[i];
            if (fileToDelete.isDirectory()) {
                deleteDirectory(fileToDelete, isRecursed, regex, fileUtils);
            } else {
                deleteFile(fileToDelete, regex, fileUtils);
            }
            ++i;
        }
    }
}
