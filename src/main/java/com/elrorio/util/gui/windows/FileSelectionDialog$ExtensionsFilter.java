package com.elrorio.util.gui.windows;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileSelectionDialog$ExtensionsFilter extends FileFilter {

    protected String description;
    protected String[] extensions;


    public FileSelectionDialog$ExtensionsFilter(String description, String[] extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File f) {
        boolean ret;
        if (f.isDirectory()) {
            ret = true;
        } else if (extensions == null) {
            ret = true;
        } else ret = f.isFile() && hasExtension(f.getName());
        return ret;
    }

    @Override
    public String getDescription() {
        return description;
    }

    protected boolean hasExtension(String fileName) {
        boolean guard = MessageDialog.guardFlag;
        for (String extension : extensions) {
            if (fileName.endsWith(extension)) return true;
            if (guard) break;
        }
        return false;
    }
}
