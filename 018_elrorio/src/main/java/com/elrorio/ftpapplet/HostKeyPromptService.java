package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.config.SiteProfile;
import com.elrorio.ftpapplet.config.XmlSiteStore;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.util.KeyFingerprintFormat;

import java.net.InetAddress;
import java.security.PublicKey;

import javax.swing.JOptionPane;

public class HostKeyPromptService implements HostKeyVerificationService, HostKeyDecisionListener {

    public HostKeyPromptService(AppContext app, SiteProfile hostKeyStore) {
        this.app = app;
        this.hostKeyStore = hostKeyStore;
        dialog = new HostKeyDialog(this.app.getOwnerFrame(), this.app);
    }

    @Override
    public void assertKeyValid(InetAddress address, PublicKey publicKey) throws OperationException {
        fingerprint = KeyFingerprintFormat.format(publicKey);
        try {
            if (!app.isUnknownHostKey(fingerprint)) {
                return;
            }
            accepted = false;
            dialog.setHost(address.getHostAddress());
            dialog.setFingerprint(fingerprint);
            dialog.setListener(this);
            verifyAccepted();
        } catch (OperationException ex) {
            throw ex;
        }
    }

    @Override
    public void acceptAndSave(HostKeyDialog hostKeyDialog) {
        accepted = true;
        saveHostKey();
        hostKeyDialog.close();
    }

    @Override
    public void accept(HostKeyDialog hostKeyDialog) {
        accepted = true;
        hostKeyDialog.close();
    }

    @Override
    public void reject(HostKeyDialog hostKeyDialog) {
        accepted = false;
        showTrustedStatus();
        hostKeyDialog.close();
    }

    private void verifyAccepted() throws OperationException {
        try {
            if (!accepted) {
                throw new OperationException();
            }
        } catch (OperationException ex) {
            throw ex;
        }
    }

    private void saveHostKey() {
        hostKeyStore.addExtension(fingerprint);
        XmlSiteStore store = (XmlSiteStore) app.getSiteStore();
        try {
            store.removeNode(hostKeyStore);
            store.refresh();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(app.getOwnerFrame(), strings[0]);
        }
    }

    private void showTrustedStatus() {
        app.setHostKeyRejected(true);
        app.getStatusBar().setMessage(app.getLocalizedText(strings[1]));
    }

    private final AppContext app;
    private final SiteProfile hostKeyStore;
    private final HostKeyDialog dialog;

    private String fingerprint;
    private boolean accepted;

    // string constants
    static {
        String[] ss = new String[2];
        int ssIdx = 0;
        String seed = "";
        int strLength = seed.length();
        int idx = 0;
        char partLength = 23;
        while (true) {
            String str = decodeString(12, decodeChars(seed.substring(idx, idx += partLength)));
            ss[ssIdx++] = str;
            if (idx >= strLength) {
                break;
            }
            partLength = seed.charAt(idx++);
        }
        strings = ss;
    }

    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 89);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the packed strings.
    private static String decodeString(int xorKey, char[] chars) {
        int i = 0;
        int length = chars.length;
        while (i < length) {
            switch (i % 7) {
                case 0:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 103);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 55);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 102);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 92);
                    break;
                case 4:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 10);
                    break;
                case 5:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 11);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ xorKey ^ 89);
                    break;
            }
            i++;
        }
        return new String(chars).intern();
    }

    private static final String[] strings;
}
