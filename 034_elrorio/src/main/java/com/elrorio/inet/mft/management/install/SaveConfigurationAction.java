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
    private static final int DEFAULT_CLIENT_TIMEOUT = 300000;
    private static final int DEFAULT_MANAGER_TIMEOUT = 600000;

    private static final String[] strings = new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

    public boolean install(final InstallerContext context) throws UserCanceledException {
        try {
            final String host = (String) context.getVariable(strings[2]);
            final int port = (Integer) context.getVariable(strings[3]);
            final String password = (String) context.getVariable(strings[4]);
            final ManagerConfiguration configuration =
                    new ManagerConfiguration(host, port, password, DEFAULT_MANAGER_TIMEOUT, false);

            File file = new File(context.getInstallationDirectory(), MANAGER_CONFIG_FILE);
            if (!file.exists() || this.confirmFileOverwriting(file)) {

                ManagerConfigurationFile configurationFile = new ManagerConfigurationFile(file.getAbsolutePath(), null);
                configurationFile.write(configuration);
            }

            file = new File(context.getInstallationDirectory(), CLIENT_CONFIG_FILE);
            if (!file.exists() || this.confirmFileOverwriting(file)) {

                configuration.setConnectionTimeout((long) DEFAULT_CLIENT_TIMEOUT);

                ManagerConfigurationFile configurationFile = new ManagerConfigurationFile(file.getAbsolutePath(), null);
                configurationFile.write(configuration);
            }
            return true;
        } catch (final Throwable e) {

            Util.showErrorMessage(e.getMessage());
        }
        return false;
    }

    private boolean confirmFileOverwriting(final File file) throws UserCanceledException {
        return new Confirmation(null, strings[0], file.getAbsolutePath() + strings[1]).show();
    }
    private static char[] toXorChars(String encrypted) {
        char[] chars = encrypted.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 22;
        }
        return chars;
    }

    private static String xorToString(char[] obfuscated) {
        String value = new String(obfuscated);
        char[] chars = value.toCharArray();
        for (int i = 0, n = chars.length; i < n; ++i) {
            char cryptKey;
            switch (i % 5) {
                case 0:
                    cryptKey = 115;
                    break;
                case 1:
                    cryptKey = 3;
                    break;
                case 2:
                    cryptKey = 20;
                    break;
                case 3:
                    cryptKey = 127;
                    break;
                default:
                    cryptKey = 22;
            }
            chars[i] ^= cryptKey;
        }
        return new String(chars).intern();
    }
}
