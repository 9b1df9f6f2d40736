package com.elrorio.inet.mft.management.install;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public final class DeleteFilesAction extends AbstractUninstallAction {

    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        int counter = SleepAction.counter;
        File installDir = context.getInstallationDirectory();
        installDir.deleteOnExit();
        FileTools.delete(installDir, true);
        if (AbstractEvent.counter != 0) {
            counter++;
            SleepAction.counter = counter;
        }
        return true;
    }
}
