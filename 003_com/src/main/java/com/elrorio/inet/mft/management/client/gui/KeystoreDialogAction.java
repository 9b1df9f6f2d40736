package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClientItem;
import com.elrorio.inet.mft.management.client.ManagementClient;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

final class KeystoreDialogAction extends
        ContextAction {

    private final ManagementClient clientHandle;
    private static final String notificationMessage = decode(decodeChars(""));
    private static final String notificationTitle;
    private static final String nameKey;
    private static final String descriptionKey;

    public KeystoreDialogAction(EventContext eventcontext, ManagementClient iclientlistener) {
        super(eventcontext, nameKey, descriptionKey);
        setAccelerator(77, 10);
        Assert.notNull(iclientlistener);
        clientHandle = iclientlistener;
    }

    public void actionPerformed(ActionEvent actionevent) {
        try {
            KeystoreManager keystoremanager = KeystoreManager.getInstance(context);
            DescriptorRegistry descriptorregistry = DescriptorRegistry.getInstance(context);
            KeystoreDialog keystoredialog = new KeystoreDialog(context, keystoremanager.getCertificateMap(), keystoremanager.getPublicKeyMap(), keystoremanager.getKeyPairMap(), keystoremanager.getPgpKeystore(), collectAliases());
            do {
                if (runDialog(keystoredialog))
                    break;
                try {
                    keystoremanager.setCertificateMap(keystoredialog.getCertificates());
                    keystoremanager.setPublicKeyMap(keystoredialog.getPublicKeys());
                    keystoremanager.setKeyPairMap(keystoredialog.getKeyPairs());
                    keystoremanager.setPgpKeystore(keystoredialog.getPgpKeystore());
                    if (!descriptorregistry.isRunning())
                        showNotification();
                    keystoremanager.save();
                    break;
                } catch (Throwable throwable) {
                    (new ErrorEvent(context, throwable, true)).fire();
                }
            } while (true);
        } catch (Throwable throwable1) {
            (new ErrorEvent(context, throwable1, true)).fire();
        }
    }

    private String[] collectAliases() {
        int loopGuard = GuiClientApplication.loopGuard;
        ClientItem clientitem[] = clientHandle.getItems();
        String as[] = new String[clientitem.length];
        for (int i = 0; i < as.length; i++) {
            as[i] = clientitem[i].getName();
            if (loopGuard != 0)
                break;
        }

        return as;
    }

    private boolean runDialog(KeystoreDialog keystoredialog) {
        keystoredialog.setVisible(true);
        keystoredialog.dispose();
        return keystoredialog.isCanceled();
    }

    private void showNotification() {
        (new Notification(context, notificationTitle, notificationMessage, 2)).show();
    }

    static {
        descriptionKey = decode(decodeChars(""));
        nameKey = decode(decodeChars(""));
        notificationTitle = decode(decodeChars(""));
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 77;
        return ac;
    }

    private static String decode(char ac[]) {
        int i = ac.length;
        for (int j = 0; j < i; j++) {
            char c = (char) (ac[j] ^ rotate(j));
            ac[j] = c;
        }

        String s = new String(ac);
        return s.intern();
    }

    private static char rotate(int i) {
        switch (i % 5) {
            case 0: // '\0'
                return '\001';

            case 1: // '\001'
                return 'L';

            case 2: // '\002'
                return '|';

            case 3: // '\003'
                return 'L';

            case 4: // '\004'
                return 'M';
        }
        return '\0';
    }
}
