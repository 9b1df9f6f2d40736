package com.elrorio.inet.mft.management.install;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.util.gui.tools.Confirmation;

import java.io.File;

public final class SaveConfigurationAction extends AbstractInstallAction {
    private static final String MANAGER_CONFIG_FILE = xorToString(toXorChars(""));
    private static final String CLIENT_CONFIG_FILE = xorToString(toXorChars(""));

    private static final int DEFAULT_CLIENT_TIMEOUT = 5 * 60 * 1000;
    private static final int DEFAULT_MANAGER_TIMEOUT = 10 * 60 * 1000;

    private static final String[] strings = {xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

    public boolean install(InstallerContext ctx) throws UserCanceledException {

        try {
            String host = (String) ctx.getVariable(strings[3]);
            int port = (Integer) ctx.getVariable(strings[2]);
            String password = (String) ctx.getVariable(strings[4]);
            ManagerConfiguration config = new ManagerConfiguration(host, port, password, DEFAULT_MANAGER_TIMEOUT, false);

            File file = new File(ctx.getInstallationDirectory(), MANAGER_CONFIG_FILE);
            if (!file.exists() || confirmFileOverwriting(file)) {
                ManagerConfigurationFile configFile = new ManagerConfigurationFile(file.getAbsolutePath(), null);
                configFile.write(config);
            }

            file = new File(ctx.getInstallationDirectory(), CLIENT_CONFIG_FILE);
            if (!file.exists() || confirmFileOverwriting(file)) {
                config.setConnectionTimeout(DEFAULT_CLIENT_TIMEOUT);
                ManagerConfigurationFile configFile = new ManagerConfigurationFile(file.getAbsolutePath(), null);
                configFile.write(config);
            }

            return true;

        } catch (Throwable e) {
            Util.showErrorMessage(e.getMessage());
            return false;
        }
    }

    private boolean confirmFileOverwriting(File file) throws UserCanceledException {
        String message = file.getAbsolutePath() + strings[1];
        Confirmation confirm = new Confirmation(null, strings[0], message);

        return confirm.show();
    }

    // Decoding helpers for the obfuscated string constants.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'm';
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int xorChar;
            switch (i % 5) {
                case 0: xorChar = 13; break;
                case 1: xorChar = 100; break;
                case 2: xorChar = 81; break;
                case 3: xorChar = 98; break;
                default: xorChar = 109;
            }
            chars[i] ^= xorChar;
        }
        return new String(chars).intern();
    }
}
