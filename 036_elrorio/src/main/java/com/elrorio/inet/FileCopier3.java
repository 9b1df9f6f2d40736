package com.elrorio.inet;

import com.elrorio.util.IoUtils;

import java.io.File;

/**
 * FileCopier3 implements the FileCopyOperation interface, wrapping any
 * failure of the copy in {@link AS2MessageActionPresenter}.
 */
final class FileCopier3 implements FileCopyOperation {

    /**
     * this method will copy the file given in the first param to the location
     * given in the second param    
     *
     * @param  src - The File to copy
     * @param  dest - The destination location for the Copied file
     */
    @Override
    public void copyFile(File src, File dest) throws AS2MessageActionPresenter {
        try {
            IoUtils.copyFile(src, dest);
        } catch (Exception e) {
            throw new AS2MessageActionPresenter(e);
        }
    }
}
