/*
 * Uninstall action that recursively deletes the whole installation directory through
 * FileTools.delete and then reports success.
 */
package com.elrorio.inet.mft.management.install;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.util.FileTools;

import java.io.File;

/**
 Delete files custom action class
 */
public final class DeleteFilesAction extends AbstractUninstallAction {

    @Override
    public boolean uninstall(UninstallerContext uninstallerContext) throws UserCanceledException {
        File jsCloudDrive = uninstallerContext.getInstallationDirectory();
        // Also schedules the directory for deletion when the JVM terminates, in addition to the
        // immediate delete below.
        jsCloudDrive.deleteOnExit();

        FileTools.delete(jsCloudDrive, true);
        // Returns true without checking the outcome of the delete.
        return true;
    }
}
