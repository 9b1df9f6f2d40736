package com.elrorio.inet.mft.application.install;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public class DeleteFilesAction extends AbstractUninstallAction {

    public boolean uninstall(UninstallerContext uninstallerContext) throws UserCanceledException {
        boolean skipConfirmations = SaveConfigurationAction.skipConfirmations;
        File directory = uninstallerContext.getInstallationDirectory();
        directory.deleteOnExit();
        FileTools.delete(directory, true);
        if (skipConfirmations) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return true;
    }

}
