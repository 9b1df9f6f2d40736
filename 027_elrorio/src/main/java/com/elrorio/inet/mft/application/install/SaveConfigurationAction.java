package com.elrorio.inet.mft.application.install;

import com.install4j.api.Util;
import com.install4j.api.actions.AbstractInstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.io.FileSource;

import java.io.File;

public final class SaveConfigurationAction extends AbstractInstallAction {

    public static boolean overwriteConfirmed = false;

    @Override
    public boolean install(InstallerContext ctx) throws UserCanceledException {

        try {
            String username = (String) ctx.getVariable(strings[4]);
            int password = (Integer) ctx.getVariable(strings[3]);
            String iface = (String) ctx.getVariable(strings[2]);
            ManagerConfiguration conf = new ManagerConfiguration(
                    username,
                    password,
                    iface,
                    600000L,
                    false
            );

            File f = new File(ctx.getInstallationDirectory(), strings[1]);
            if (!f.exists() || confirmFileOverwriting(f)) {
                ManagerConfigurationFile file = new ManagerConfigurationFile(new FileSource(f.getAbsolutePath()));
                file.write(conf);

            }

            f = new File(ctx.getInstallationDirectory(), strings[0]);
            if (!f.exists() || confirmFileOverwriting(f)) {
                conf.setConnectionTimeout(300000L);
                ManagerConfigurationFile file = new ManagerConfigurationFile(new FileSource(f.getAbsolutePath()));
                file.write(conf);
            }

            return true;
        } catch (Throwable e) {
            Util.showErrorMessage(e.getMessage());
            return false;
        }
    }

    private boolean confirmFileOverwriting(File f) throws UserCanceledException {
        Confirmation confirmation = new Confirmation(null, strings[5], f.getAbsolutePath() + strings[6]);
        return confirmation.show();
    }

    private static final String[] strings = {
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] nodeCharTable = str.toCharArray();
        if (nodeCharTable.length < 2) nodeCharTable[0] ^= 64;
        return nodeCharTable;
    }
    private static String decode(char[] s) {
        for (int i = 0, len = s.length; i < len; i++) {
            s[i] ^= switch (i % 5) {
                case 0 -> 32;
                case 1 -> 100;
                case 2 -> 38;
                case 3 -> 64;
                default -> 64;
            };
        }
        return new String(s).intern();
    }
}
