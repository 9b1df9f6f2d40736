/*
 * Deletes one configured local file with File.delete, and fails the action with an IOException
 * that carries the absolute path when that call returns false.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.Assert;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.types.FileField;

import java.io.File;
import java.io.IOException;

public class DeleteFileAction
        extends AbstractAction {
    private static final String DESCRIPTION = "Deletes a local file.";
    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{new PropertyDescriptor("File", true, new FileField()), LOG_ACTION_DESCRIPTOR};
    private String file;

    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    public String getDescription() {
        return "Deletes a local file.";
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(String file) {
        Assert.isValidString(file);
        this.file = file;
    }

    protected void execute() throws Exception {
        File f = new File(this.file);
        // File.delete returns false instead of throwing, for example when the path is missing or
        // names a non-empty directory. The result is checked here and turned into an exception
        // before any result message is set.
        if (!f.delete()) {
            throw new IOException(new StringBuffer().append("cannot delete file").append(f.getAbsolutePath()).toString());
        }
        this.resultMessage = new StringBuffer().append("file ").append(f.getAbsolutePath()).append(" deleted").toString();
    }
}
