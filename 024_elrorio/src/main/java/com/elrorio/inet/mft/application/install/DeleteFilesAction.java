package com.elrorio.inet.mft.application.install;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public final class DeleteFilesAction extends AbstractUninstallAction {

    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
        int flag = SaveConfigurationAction.tamperFlag;
        File file = context.getInstallationDirectory();
        file.deleteOnExit();
        FileTools.delete(file, true);
        if (flag != 0) {
            int i = AbstractEvent.counter;
            i++;
            AbstractEvent.counter = i;
        }
        return true;
    }
}
