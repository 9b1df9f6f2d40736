package com.elrorio.inet.mft.management.client.gui.keystore;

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

import javax.swing.JPanel;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class ExportKeyAction extends ContextAction {

    private static final char[] passphrase;
    private final KeystorePanel keyPanels;
    private final Logger logger;

    private static final String[] texts = new String[]{unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),
        unscrambleToString(scrambleChars("")),};

    static {
        passphrase = unscrambleToString(scrambleChars("")).toCharArray();
    }

    public ExportKeyAction(EventContext context, KeystorePanel keyPanels) {
        super(context, texts[4], texts[5]);

        Assert.notNull(keyPanels);
        this.keyPanels = keyPanels;

        logger = Logger.getLogger(texts[6]);
    }

    public void actionPerformed(ActionEvent e) {
        Object keyRing = getSelectedKeyRing();
        if (keyRing == null)
            return;

        KeyFileInputPanel panel = new KeyFileInputPanel(context, keyRing instanceof PGPSecretKeyRing);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, texts[8]).toString(), panel,
            context);
        while (dialog.confirm()) {
            if (exportKey(keyRing, panel.getSecretKeyPath(), panel.getPassword(), panel.getPublicKeyPath()))
                return;
        }
    }

    private Object getSelectedKeyRing() {
        JPanel panel = keyPanels.getSelectedPanel();

        if (panel instanceof PublicKeyPanel)
            return ((PublicKeyPanel)panel).getPublicKeyRing();
        else if (panel instanceof SecretKeyPanel)
            return ((SecretKeyPanel)panel).getSecretKeyRing();
        else
            return null;
    }

    private boolean exportKey(Object keyRing, String secretKeyPath, char[] password, String publicKeyPath) {
        if (keyRing instanceof PGPSecretKeyRing) {
            PGPSecretKeyRing secretKeyRing = (PGPSecretKeyRing)keyRing;

            return exportSecretRing(secretKeyRing, secretKeyPath, password) &&
                exportPublicFromSecretRing(secretKeyRing, publicKeyPath);
        } else {
            return exportPublicRing((PGPPublicKeyRing)keyRing, publicKeyPath);
        }
    }

    private boolean exportSecretRing(PGPSecretKeyRing secretKeyRing, String path, char[] password) {
        if ( !StringTools.isValidString(path))
            return true;

        FileOutputStream out = null;
        ArmoredOutputStream armorOut = null;

        try {
            if ( !canOverwrite(path))
                return false;

            out = new FileOutputStream(path);
            armorOut = new ArmoredOutputStream(out);
            secretKeyRing = PGPSecretKeyRing.copyWithNewPassword(secretKeyRing, passphrase, password,
                PGPEncryptedData.BLOWFISH, new SecureRandom(), texts[3]);
            secretKeyRing.encode(armorOut);
            return true;
        } catch (Exception ex) {
            logger.log(Level.WARNING, texts[7], ex);
            return false;
        } finally {
            IOTools.close(armorOut);
            IOTools.close(out);
        }
    }

    private boolean exportPublicRing(PGPPublicKeyRing publicKeyRing, String path) {
        if ( !StringTools.isValidString(path))
            return true;

        FileOutputStream out = null;
        ArmoredOutputStream armorOut = null;

        try {
            if ( !canOverwrite(path))
                return false;

            out = new FileOutputStream(path);
            armorOut = new ArmoredOutputStream(out);
            publicKeyRing.encode(armorOut);
            return true;
        } catch (Exception ex) {
            logger.log(Level.WARNING, texts[2], ex);
            return false;
        } finally {
            IOTools.close(armorOut);
            IOTools.close(out);
        }
    }

    private boolean exportPublicFromSecretRing(PGPSecretKeyRing secretKeyRing, String path) {
        boolean exitEarly = KeystorePanel.exitEarly;
        if ( !StringTools.isValidString(path))
            return true;

        FileOutputStream out = null;
        ArmoredOutputStream armorOut = null;

        try {
            out = new FileOutputStream(path);
            armorOut = new ArmoredOutputStream(out);

            PGPPublicKey primaryPublicKey = secretKeyRing.getPublicKey();
            PGPSecretKey primaryPrivateKey = secretKeyRing.getSecretKey();
            PGPKeyPair keyPair = new PGPKeyPair(primaryPublicKey,
                primaryPrivateKey.extractPrivateKey(passphrase, texts[3]));
            PGPKeyRingGenerator generator = new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION, keyPair,
                keyPair.getPublicKey().getUserIDs().next().toString(), 0, null, true, null, null,
                new SecureRandom(), texts[3]);
            // The first secret key is the master key; the remaining ones are added as sub keys
            int i = 0;
            for (Iterator iter = secretKeyRing.getSecretKeys(); iter.hasNext();) {
                PGPSecretKey key = (PGPSecretKey)iter.next();
                if (i++ == 0)
                    continue;
                keyPair = new PGPKeyPair(key.getPublicKey(), key.extractPrivateKey(passphrase, texts[3]));
                generator.addSubKey(keyPair);
                if (exitEarly)
                    break;
            }

            PGPPublicKeyRing publicKeyRing = generator.generatePublicKeyRing();
            publicKeyRing.encode(armorOut);
            return true;
        } catch (Exception ex) {
            logger.log(Level.WARNING, texts[2], ex);
            return false;
        } finally {
            IOTools.close(armorOut);
            IOTools.close(out);
        }
    }

    private boolean canOverwrite(String path) {
        File file = new File(path);

        return !file.exists() || confirmOverwrite(file.getAbsolutePath());
    }

    private boolean confirmOverwrite(String filePath) {
        return new Confirmation(context, texts[0], texts[1]).show(filePath);
    }

    // Decodes an obfuscated string literal (first step).
    private static char[] scrambleChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 0x13;
        return c;
    }

    // Decodes an obfuscated string literal (second step, XOR with a 5-byte key).
    private static String unscrambleToString(char[] c) {
        for (int i = 0, j = c.length; j > i; i++) {
            c[i] ^= (i % 5 == 0) ? 0x1A : (i % 5 == 1) ? 0x3B : (i % 5 == 2) ? 0x4B : (i % 5 == 3) ? 0x7B : 0x13;
        }
        return new String(c).intern();
    }
}
