package com.elrorio.inet.lb.application.install;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.inet.Message;
import com.elrorio.util.FileTools;

import java.io.File;

public class DeleteFilesAction extends AbstractUninstallAction {

    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        boolean restartPending = SaveConfigurationAction.restartPending;
        File installationDirectory = context.getInstallationDirectory();
        installationDirectory.deleteOnExit();
        FileTools.delete(installationDirectory, true);
        if (restartPending) {
            Message.enabled = !Message.enabled;
        }
        return true;
    }
}
