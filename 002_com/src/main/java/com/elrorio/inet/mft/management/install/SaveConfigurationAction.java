/*
 * install4j install action that writes manager.cfg and client.cfg into the installation directory,
 * using the installer variables server.host, server.port and server.password. Each file is written
 * if it is absent or if the user confirms overwriting it, so either file can be skipped on its
 * own. Any failure is shown as an error message and makes the action return false.
 */
package com.elrorio.inet.mft.management.install;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.util.gui.tools.Confirmation;

import java.io.File;

/**
 Create configuration files action class
 */
public final class SaveConfigurationAction extends AbstractInstallAction {
    private static final String MANAGER_CONFIG_FILE = "manager.cfg";
    private static final String CLIENT_CONFIG_FILE = "client.cfg";
    private static final int DEFAULT_CLIENT_TIMEOUT = 300000; // 5 min
    private static final int DEFAULT_MANAGER_TIMEOUT = 600000; // 10 min


    @Override
    public boolean install(InstallerContext context) throws UserCanceledException {
        try {
            String host = (String) context.getVariable("server.host");
            // The cast unboxes the variable. A null value throws NullPointerException and a
            // non-Integer value throws ClassCastException, and both are reported by the catch
            // below.
            int port = (Integer) context.getVariable("server.port");
            String password = (String) context.getVariable("server.password");
            ManagerConfiguration managerConfiguration = new ManagerConfiguration(host, port, password, DEFAULT_MANAGER_TIMEOUT, false);
            File managerFile = new File(context.getInstallationDirectory(), MANAGER_CONFIG_FILE);
            if (!managerFile.exists() || confirmFileOverwriting(managerFile)) {
                ManagerConfigurationFile configurationFile = new ManagerConfigurationFile(managerFile.getAbsolutePath(), null);
                configurationFile.write(managerConfiguration);
            }
            File clientFile = new File(context.getInstallationDirectory(), CLIENT_CONFIG_FILE);
            if (!clientFile.exists() || confirmFileOverwriting(clientFile)) {
                // The timeout is lowered only after the manager file was handled, so manager.cfg
                // keeps ten minutes and client.cfg gets five.
                managerConfiguration.setConnectionTimeout(DEFAULT_CLIENT_TIMEOUT);
                ManagerConfigurationFile configurationFile = new ManagerConfigurationFile(clientFile.getAbsolutePath(), null);
                configurationFile.write(managerConfiguration);
            }
            return true;
        } catch (Throwable t) {
            Util.showErrorMessage(t.getMessage());
        }
        return false;
    }

    private boolean confirmFileOverwriting(File file) throws UserCanceledException {
        // Returns the dialog's answer, where true means overwrite.
        return new Confirmation(null, "Setup", file.getAbsolutePath() + "\nThe file already exists.\n\nWould you like Setup to overwrite it?").show();
    }
}
