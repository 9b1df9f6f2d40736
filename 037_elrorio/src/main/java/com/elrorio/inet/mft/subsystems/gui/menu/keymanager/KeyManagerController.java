package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.Keys;
import com.elrorio.inet.mft.subsystems.gui.ServerSettingsModel;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateKeysOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateKeysOperationListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Checks;
import com.elrorio.util.certificate.CertificateHolder;
import com.elrorio.util.certificate.CertificateStore;
import com.elrorio.util.certificate.KeyPairEntry;
import com.elrorio.util.certificate.KeyPairStore;
import com.elrorio.util.certificate.PublicKeyHolder;
import com.elrorio.util.certificate.PublicKeyStore;
import com.elrorio.util.gui.clipboard.ClipboardHandler;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JDialog;

import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeyManagerController implements KeyDialogListener, KeyDialogViewListener, UpdateKeysOperationListener {
    private final KeyDialog mainFrame;
    private final KeyDialogView keyView;
    private final PublicKeyActionHandler publicKeyAction;
    private final CertificateActionHandler certificateAction;
    private final KeyManagerPanel keyPanel;
    private final KeyPairActionHandler keyPairAction;
    private final KeyDialogActionHandler keyDialogAction;
    private final UpdateKeysOperation operationFrame;
    private ManagementService managementService;
    private ServerSettingsModel parentWindow;
    private Keys originalKeys;

    public static KeyManagerController create(Component parent, ClipboardHandler clipboard) {
        KeyDialog keyDialog = new KeyDialog(parent);
        PublicKeyView publicKeyView = new PublicKeyView(clipboard);
        keyDialog.addView(publicKeyView);
        KeyModel keyModel = new KeyModel(clipboard);
        keyDialog.addView(keyModel);
        CertificateView certificateView = new CertificateView(clipboard);
        keyDialog.addView(certificateView);
        KeyManagerSettings keyManagerSettings = new KeyManagerSettings(clipboard);
        keyDialog.addView(keyManagerSettings);
        KeyDialogOptionsView optionsView = new KeyDialogOptionsView();
        keyDialog.addView(optionsView);
        JDialog dialog = keyDialog.getDialog();
        return new KeyManagerController(keyDialog, new KeyDialogView(keyDialog.getDialog()), PublicKeyActionHandler.create(dialog, clipboard, publicKeyView), CertificateActionHandler.create(dialog, clipboard, certificateView), KeyManagerPanel.create(dialog, clipboard, keyModel), KeyPairActionHandler.create(dialog, clipboard, keyManagerSettings), KeyDialogActionHandler.create(dialog, optionsView), UpdateKeysOperation.create(dialog));
    }

    public KeyManagerController(KeyDialog mainFrame, KeyDialogView keyView, PublicKeyActionHandler publicKeyAction, CertificateActionHandler certificateAction, KeyManagerPanel keyPanel, KeyPairActionHandler keyPairAction, KeyDialogActionHandler keyDialogAction, UpdateKeysOperation operationFrame) {
        Checks.notNull(mainFrame);
        this.mainFrame = mainFrame;
        Checks.notNull(keyView);
        this.keyView = keyView;
        Checks.notNull(publicKeyAction);
        this.publicKeyAction = publicKeyAction;
        Checks.notNull(certificateAction);
        this.certificateAction = certificateAction;
        Checks.notNull(keyPanel);
        this.keyPanel = keyPanel;
        Checks.notNull(keyPairAction);
        this.keyPairAction = keyPairAction;
        Checks.notNull(keyDialogAction);
        this.keyDialogAction = keyDialogAction;
        Checks.notNull(operationFrame);
        this.operationFrame = operationFrame;
    }

    public void initialize(ManagementService managementService, ServerSettingsModel parentWindow) {
        Checks.notNull(managementService);
        this.managementService = managementService;
        Checks.notNull(parentWindow);
        this.parentWindow = parentWindow;
        this.pushKeysToComponents();
        this.mainFrame.show(this);
    }

    public void onDialogOk(KeyDialog keyDialog) {
        try {
            Keys keys = this.buildKeys();
            this.operationFrame.start(this, this.managementService, keys);
        }
        catch (Exception e) {
        }
    }

    public void onDialogApply(KeyDialog keyDialog) {
        try {
            this.originalKeys = this.buildKeys();
            if (this.hasChanges()) {
                this.keyView.show(this);
                if (KeyManagerSettings.flag == 0) return;
            }
            this.reset();
        }
        catch (Exception e) {
            this.reset();
            return;
        }
    }

    public void onApply() {
        this.operationFrame.start(this, this.managementService, this.originalKeys);
    }

    public void onCancel() {
        this.reset();
    }

    public void onOperationDone(UpdateKeysOperation operationFrame, Keys keys) {
        this.parentWindow.setKeys(keys);
        this.reset();
    }

    public void onOperationCancel(UpdateKeysOperation operationFrame) {
    }

    private void pushKeysToComponents() {
        Keys keys = this.parentWindow.getKeys();
        this.publicKeyAction.loadKeys(this.managementService, keys);
        this.certificateAction.loadKeys(keys);
        this.keyPanel.loadKeys(keys);
        this.keyPairAction.loadKeys(keys);
        this.keyDialogAction.loadKeys(keys);
    }

    private Keys buildKeys() throws Exception {
        return new Keys(this.certificateAction.getCertificates(), this.certificateAction.getPublicKeys(), this.keyPanel.getHostCertificates(), this.keyPanel.getHostPublicKeys(), this.publicKeyAction.getKeyPairs(), this.keyPairAction.getKeystore());
    }

    private boolean hasChanges() {
        return this.serverKeyPairsChanged() || this.hostKeysChanged() || this.clientKeysChanged() || this.pgpKeysChanged();
    }

    private boolean serverKeyPairsChanged() {
        int flag = KeyManagerSettings.flag;
        KeyPairStore serverKeyPairs = this.parentWindow.getKeys().getServerKeyPairsSafe();
        KeyPairStore originalServerKeyPairs = this.originalKeys.getServerKeyPairsSafe();
        String[] originalServerKeyPairNames = originalServerKeyPairs.getAliases();
        if (!Arrays.equals(serverKeyPairs.getAliases(), originalServerKeyPairNames)) {
            return true;
        }
        String[] names = originalServerKeyPairNames;
        int length = names.length;
        int index = 0;
        while (index < length) {
            String name = names[index];
            KeyPairEntry serverKeyPair = serverKeyPairs.get(name);
            KeyPairEntry originalServerKeyPair = originalServerKeyPairs.get(name);
            if (flag == 0) {
                if (serverKeyPair.getKeyPair().equals(originalServerKeyPair.getKeyPair()) && Arrays.equals(serverKeyPair.getCertificateChain(), originalServerKeyPair.getCertificateChain())) {
                    ++index;
                    continue;
                }
                return true;
            }
            return serverKeyPair.getKeyPair().equals(originalServerKeyPair.getKeyPair());
        }
        return false;
    }

    private boolean hostKeysChanged() {
        return this.certificatesChanged(this.parentWindow.getKeys().getHostCertificatesSafe(), this.originalKeys.getHostCertificatesSafe()) || this.publicKeysChanged(this.parentWindow.getKeys().getHostPublicKeysSafe(), this.originalKeys.getHostPublicKeysSafe());
    }

    private boolean clientKeysChanged() {
        return this.certificatesChanged(this.parentWindow.getKeys().getClientCertificatesSafe(), this.originalKeys.getClientCertificatesSafe()) || this.publicKeysChanged(this.parentWindow.getKeys().getClientPublicKeysSafe(), this.originalKeys.getClientPublicKeysSafe());
    }

    private boolean pgpKeysChanged() {
        int flag = KeyManagerSettings.flag;
        PgpKeystore pgpKeystore = this.parentWindow.getKeys().getPgpKeysSafe();
        PgpKeystore originalPgpKeystore = this.originalKeys.getPgpKeysSafe();
        String[] secretAliases = originalPgpKeystore.getSecretAliases();
        if (!Arrays.equals(pgpKeystore.getSecretAliases(), secretAliases)) {
            return true;
        }
        boolean comparePublicAliases = true;
        for (String alias : secretAliases) {
            boolean secretKeysEqual = ((PGPSecretKeyRing)pgpKeystore.getSecretKeys().get(alias)).equals((PGPSecretKeyRing)originalPgpKeystore.getSecretKeys().get(alias));
            if (flag != 0) {
                if (secretKeysEqual) {
                    comparePublicAliases = false;
                    break;
                }
                return true;
            }
            if (secretKeysEqual) continue;
            return true;
        }
        if (comparePublicAliases && !Arrays.equals(pgpKeystore.getPublicAliases(), originalPgpKeystore.getPublicAliases())) {
            return true;
        }
        for (String alias : secretAliases) {
            boolean publicKeysEqual = ((PGPPublicKeyRing)pgpKeystore.getPublicKeys().get(alias)).equals((PGPPublicKeyRing)originalPgpKeystore.getPublicKeys().get(alias));
            if (flag != 0) return publicKeysEqual;
            if (publicKeysEqual) continue;
            return true;
        }
        return false;
    }

    private boolean certificatesChanged(CertificateStore certificates, CertificateStore originalCertificates) {
        int flag = KeyManagerSettings.flag;
        String[] originalCertificateNames = originalCertificates.getAliases();
        if (!Arrays.equals(certificates.getAliases(), originalCertificateNames)) {
            return true;
        }
        String[] names = originalCertificateNames;
        int length = names.length;
        int index = 0;
        while (index < length) {
            String name = names[index];
            CertificateHolder certificate = certificates.get(name);
            CertificateHolder originalCertificate = originalCertificates.get(name);
            if (flag == 0) {
                if (certificate.getCertificate().equals(originalCertificate.getCertificate())) {
                    ++index;
                    continue;
                }
                return true;
            }
            return certificate.getCertificate().equals(originalCertificate.getCertificate());
        }
        return false;
    }

    private boolean publicKeysChanged(PublicKeyStore publicKeys, PublicKeyStore originalPublicKeys) {
        int flag = KeyManagerSettings.flag;
        String[] originalPublicKeyNames = originalPublicKeys.getAliases();
        if (!Arrays.equals(publicKeys.getAliases(), originalPublicKeyNames)) {
            return true;
        }
        String[] names = originalPublicKeyNames;
        int length = names.length;
        int index = 0;
        while (index < length) {
            String name = names[index];
            PublicKeyHolder publicKey = publicKeys.get(name);
            PublicKeyHolder originalPublicKey = originalPublicKeys.get(name);
            if (flag == 0) {
                if (publicKey.getPublicKey().equals(originalPublicKey.getPublicKey())) {
                    ++index;
                    continue;
                }
                return true;
            }
            return publicKey.getPublicKey().equals(originalPublicKey.getPublicKey());
        }
        return false;
    }

    private void reset() {
        this.parentWindow = null;
        this.originalKeys = null;
        this.mainFrame.close();
    }
}
