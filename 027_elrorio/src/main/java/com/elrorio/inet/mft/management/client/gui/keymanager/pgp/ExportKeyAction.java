package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.inet.mft.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class ExportKeyAction extends ContextAction {
    private static final String[] strings;

    private static final char[] keyPassword = decodeString(decodeChars("")).toCharArray();
    private final KeyRingStore manager;
    private final Logger logger;

    static {
        strings = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

    }

    public ExportKeyAction(EventContext context, KeyRingStore manager) {
        super(context, strings[0], strings[1]);
        Assert.notNull(manager);
        this.manager = manager;
        this.logger = Logger.getLogger(strings[2]);
    }

    public void actionPerformed(ActionEvent e) {
        Object keyRing = getSelectedKeyRing();
        if (keyRing == null) {
            return;
        }

        final KeyInputPanel keyInputPanel = new KeyInputPanel(context, keyRing instanceof PGPSecretKeyRing);
        StandardDialog dialog =
                new StandardDialog(Registry.getFrame(),
                        new StringResource(context, strings[6]).toString(),
                        keyInputPanel, context);

        do {
            if (!dialog.confirm()) {
                return;
            }
        } while (!exportKey(keyRing, keyInputPanel.getKeyFile(), keyInputPanel.getPassword(),
                keyInputPanel.getImportFile()));

    }

    private Object getSelectedKeyRing() {
        PgpKeyNode selectedKey = manager.getSelectedNode();
        if (selectedKey instanceof PublicKeyRingNode) {
            return ((PublicKeyRingNode)selectedKey).getKeyRing();
        }
        if (selectedKey instanceof SecretKeyRingNode) {
            return ((SecretKeyRingNode)selectedKey).getKeyRing();
        }
        return null;
    }

    private boolean exportKey(Object keyRing, String keyFile, char[] password, String importFile) {
        if (keyRing instanceof PGPSecretKeyRing) {
            PGPSecretKeyRing secretKeyRing = (PGPSecretKeyRing) keyRing;
            return writeSecretKeyRing(secretKeyRing, keyFile, password) && writePublicKeyRingWithSubKeys(secretKeyRing, importFile);
        }
        return writePublicKeyRing((PGPPublicKeyRing)keyRing, importFile);
    }

    private boolean writeSecretKeyRing(PGPSecretKeyRing keyRing, String keyFile, char[] password) {
        if (!StringTools.isValidString(keyFile)) {
            return true;
        }
        FileOutputStream fos = null;
        ArmoredOutputStream aos = null;
        try {
            if (!canOverwrite(keyFile)) {
                return false;
            }
            fos = new FileOutputStream(keyFile);
            aos = new ArmoredOutputStream(fos);
            PGPSecretKeyRing.copyWithNewPassword(keyRing, keyPassword, password,
                    4, new SecureRandom(),
                    strings[7]).encode(aos);

            return true;
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[8], e);
            return false;
        } finally {
            IOTools.close(aos);
            IOTools.close(fos);
        }

    }

    private boolean writePublicKeyRing(PGPPublicKeyRing keyRing, String importFile) {
        if (!StringTools.isValidString(importFile)) {
            return true;
        }
        FileOutputStream fos = null;
        ArmoredOutputStream aos = null;
        try {
            if (!canOverwrite(importFile)) {
                return false;
            }

            fos = new FileOutputStream(importFile);
            aos = new ArmoredOutputStream(fos);
            keyRing.encode(aos);

            return true;
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[5], e);
            return false;
        } finally {
            IOTools.close(aos);
            IOTools.close(fos);
        }
    }

    private boolean writePublicKeyRingWithSubKeys(PGPSecretKeyRing keyRing, String importFile) {
        boolean singlePass = KeyRingStore.singlePass;
        if (!StringTools.isValidString(importFile)) {
            return true;
        }
        FileOutputStream fos = null;
        ArmoredOutputStream aos = null;
        try {
            if (!canOverwrite(importFile)) {
                return false;
            }

            fos = new FileOutputStream(importFile);
            aos = new ArmoredOutputStream(fos);
            PGPKeyPair masterKey = new PGPKeyPair(keyRing.getPublicKey(),
                    keyRing.getSecretKey().extractPrivateKey(keyPassword, strings[7]));

            PGPKeyRingGenerator pkrGen =
                    new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION, masterKey,
                            masterKey.getPublicKey().getUserIDs().next().toString(),
                            0, null, true, null, null, new SecureRandom(), strings[7]);


            // the first secret key is the master key; the rest are added as sub keys
            int j = 0;
            for (Iterator i = keyRing.getSecretKeys(); i.hasNext();) {
                PGPSecretKey key = (PGPSecretKey) i.next();
                if (j++ == 0) {
                    continue;
                }
                PGPKeyPair subKey = new PGPKeyPair(key.getPublicKey(),
                        key.extractPrivateKey(keyPassword, strings[7]));
                pkrGen.addSubKey(subKey);
                if (singlePass) {
                    break;
                }
            }

            PGPPublicKeyRing publicKeyRing = pkrGen.generatePublicKeyRing();
            publicKeyRing.encode(aos);

            return true;
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[5], e);
            return false;
        } finally {
            IOTools.close(aos);
            IOTools.close(fos);
        }
    }

    private boolean canOverwrite(String name) {
        File file = new File(name);
        return !file.exists() || confirmOverwrite(file.getAbsolutePath());
    }

    private boolean confirmOverwrite(String keyFile) {
        return new Confirmation(context, strings[3], strings[4]).show(keyFile);
    }

    // Decodes an encoded string literal: single-character values get an extra mask
    private static char[] decodeChars(final String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'Y';
        }
        return chars;
    }

    private static String decodeString(char[] value) {
        for (int i = 0; i < value.length; i++) {
            char c = value[i];
            switch(i%5) {
                case 0:
                    c ^= '9';
                    break;
                case 1:
                    c ^= '9';
                    break;
                case 2:
                    c ^= '\022';
                    break;
                case 3:
                    c ^= '5';
                    break;
                default:
                    c ^= 'Y';
                    break;
            }
            value[i] = c;
        }
        return new String(value).intern();
    }
}
