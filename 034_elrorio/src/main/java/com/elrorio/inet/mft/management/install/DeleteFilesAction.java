package com.elrorio.inet.mft.management.install;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.util.FileTools;

import java.io.File;

public final class DeleteFilesAction extends AbstractUninstallAction {
    public boolean uninstall(final UninstallerContext context) throws UserCanceledException {
        final File dir = context.getInstallationDirectory();
        dir.deleteOnExit();
        FileTools.delete(dir, true);
        return true;
    }
}
