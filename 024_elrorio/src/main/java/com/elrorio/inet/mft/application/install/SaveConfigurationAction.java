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

    public static boolean overwriteAll = false;
    private static final String[] strings = new String[] {
        decryptString(decryptChars("")), decryptString(decryptChars("")), decryptString(decryptChars("")),
        decryptString(decryptChars("")), decryptString(decryptChars("")),
        decryptString(decryptChars("")), decryptString(decryptChars(""))
    };

    public boolean install(InstallerContext context) throws UserCanceledException {
        try {
            String mftsDn = (String) context.getVariable(strings[0]);
            int mftsPort = (Integer) context.getVariable(strings[2]);
            String serverDn = (String) context.getVariable(strings[4]);

            ManagerConfiguration config = new ManagerConfiguration(mftsDn, mftsPort, serverDn, 600000L, false);

            File serverFile = new File(context.getInstallationDirectory(), strings[3]);
            if (!serverFile.exists() || confirmFileOverwriting(serverFile)) {
                new ManagerConfigurationFile(new FileSource(serverFile.getAbsolutePath())).write(config);
            }

            File clientFile = new File(context.getInstallationDirectory(), strings[1]);
            if (!clientFile.exists() || confirmFileOverwriting(clientFile)) {
                config.setConnectionTimeout(300000L);
                new ManagerConfigurationFile(new FileSource(clientFile.getAbsolutePath())).write(config);
            }
            return true;
        } catch (Throwable e) {
            Util.showErrorMessage(e.getMessage());
            return false;
        }
    }

    private boolean confirmFileOverwriting(File file) throws UserCanceledException {
        return new Confirmation(null, strings[6], file.getAbsolutePath() + strings[5]).show();
    }

    private static char[] decryptChars(final String s) {
    final char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 6;
    }
    return chars;
}
private static String decryptString(final char[] chars) {
    for (int i = 0, ic = chars.length; i < ic; i++) {
        chars[i] ^= i % 5 == 0 ? 95 : i % 5 == 1 ? 65 : i % 5 == 2 ? 99 : i % 5 == 3 ? 116 : 6;
    }
    return new String(chars).intern();
}


}
