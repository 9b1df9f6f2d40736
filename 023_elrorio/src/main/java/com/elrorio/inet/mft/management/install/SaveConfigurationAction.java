package com.elrorio.inet.mft.management.install;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.serialization.FileSource;

import java.io.File;

public final class SaveConfigurationAction extends AbstractInstallAction {

    private static final String[] strings;
    static {
        String[] values = new String[5];
        String value;
        CLIENT_CONFIG_FILE = fromXorChars(toXorChars(""));

        MANAGER_CONFIG_FILE = fromXorChars(toXorChars(""));

        value = fromXorChars(toXorChars(""));
        values[0] = value;
        value = fromXorChars(toXorChars(""));
        values[1] = value;
        value = fromXorChars(toXorChars(""));
        values[2] = value;
        value = fromXorChars(toXorChars(""));
        values[3] = value;
        value = fromXorChars(toXorChars(""));
        values[4] = value;
        strings = values;
    }

    private static final String CLIENT_CONFIG_FILE;

    private static final String MANAGER_CONFIG_FILE;
    private static final int DEFAULT_CLIENT_TIMEOUT = 300 * 1000;
    private static final int DEFAULT_MANAGER_TIMEOUT = 600 * 1000;

    public boolean install(InstallerContext context) throws UserCanceledException {
        try {
            String host = (String) context.getVariable(strings[4]);
            int port = (Integer) context.getVariable(strings[3]);
            String password = (String) context.getVariable(strings[2]);

            ManagerConfiguration configuration = new ManagerConfiguration(host, port, password,
                    (long) DEFAULT_MANAGER_TIMEOUT, false);
            File file = new File(context.getInstallationDirectory(), MANAGER_CONFIG_FILE);
            if (!file.exists() || confirmFileOverwriting(file)) {
                new ManagerConfigurationFile(new FileSource(file.getAbsolutePath())).write(configuration);
            }

            file = new File(context.getInstallationDirectory(), CLIENT_CONFIG_FILE);
            if (!file.exists() || confirmFileOverwriting(file)) {
                configuration.setConnectionTimeout((long) DEFAULT_CLIENT_TIMEOUT);
                new ManagerConfigurationFile(new FileSource(file.getAbsolutePath())).write(configuration);
            }
        } catch (Throwable e) {
            Util.showErrorMessage(e.getMessage());
            return false;
        }
        return true;
    }

    private boolean confirmFileOverwriting(File file) throws UserCanceledException {
        return new Confirmation(null, strings[1], file.getAbsolutePath() + strings[0]).show();
    }

    private static char[] toXorChars(String v) {
        char[] chars = v.toCharArray();
        if (2 > chars.length)
            chars[0] = (char) (112 ^ chars[0]);
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        for (int t = 0, l = chars.length; l > t; ++t) {
            int m;
            switch (t % 5) {
                case 0:
                    m = 71;
                    break;
                case 1:
                    m = 81;
                    break;
                case 2:
                    m = 105;
                    break;
                case 3:
                    m = 110;
                    break;
                default:
                    m = 112;
            }
            chars[t] = (char) (chars[t] ^ m);
        }
        return new String(chars).intern();
    }
}
