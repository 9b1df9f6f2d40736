package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;

/**
 * Enables GUI-based import of pgp keys.
 *
 */
@SuppressWarnings({ "unchecked" })
public class ImportKeyAction extends ContextAction {

    private final PgpKeysPanel keyStore;
    private final Logger logger;

    private final static String[] strings = {
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
            decodeString(toCharArrayXor("")),
    };

    private final static char[] passphrase = decodeString(toCharArrayXor("")).toCharArray();

    public ImportKeyAction(EventContext context, PgpKeysPanel keyStore) {
        super(context, strings[3], strings[2]);

        Assert.notNull(keyStore);
        this.keyStore = keyStore;
        this.logger = Logger.getLogger(strings[1]);
    }

    public void actionPerformed(ActionEvent e) {

        ImportKeyPanel importPanel = new ImportKeyPanel(context);
        StandardDialog dialog = new StandardDialog(
                Registry.getFrame(),
                new StringResource(context, strings[0]).toString(),
                importPanel,
                context);

        while (dialog.confirm()) {
            String fileName = importPanel.getFileName();
            char[] password = importPanel.getPassword();
            if (importKeyFile(fileName, password))
                break;
        }
    }

    private boolean importKeyFile(String filePath, char[] password) {
        List errors = new ArrayList();
        try {
            importSecretKeyRing(filePath, password);
            return true;
        } catch (KeyAlreadyExistsException e) {
            showError(e.getMessage());
            return false;
        } catch (Exception e) {
            errors.add(e);
        }

        try {
            importPublicKeyRing(filePath);
            return true;
        } catch (KeyAlreadyExistsException e) {
            showError(e.getMessage());
            return false;
        } catch (Exception e) {
            errors.add(e);
        }

        logExceptions(errors);
        new Notification(context, strings[4], strings[8]).show();
        return false;
    }

    private void logExceptions(List errors) {
        for (Iterator iter = errors.iterator(); iter.hasNext();) {
            Exception e = (Exception) iter.next();
            logger.log(Level.INFO, strings[7], e);
        }
    }

    private void importSecretKeyRing(String keyFile, char[] password) throws Exception {
        InputStream in = null;
        try {
            in = PGPUtil.getDecoderStream(new FileInputStream(keyFile));
            PGPSecretKeyRing secring = new PGPSecretKeyRing(in);
            String userId = (String) secring.getSecretKey().getPublicKey().getUserIDs().next();
            if (keyStore.hasKeyNode(userId))
                throw new KeyAlreadyExistsException(userId, null);
            PGPSecretKeyRing modKeyRing = PGPSecretKeyRing.copyWithNewPassword(
                    secring,
                    password,
                    passphrase,
                    SymmetricKeyAlgorithmTags.BLOWFISH,
                    new SecureRandom(),
                    strings[6]);
            keyStore.addSecretKeyNode(userId, modKeyRing);
        } finally {
            IOTools.close(in);
        }
    }

    private void importPublicKeyRing(String keyFile) throws Exception {
        InputStream in = null;
        try {
            in = PGPUtil.getDecoderStream(new FileInputStream(keyFile));
            PGPPublicKeyRing pubkeyRing = new PGPPublicKeyRing(in);
            String userId = (String) pubkeyRing.getPublicKey().getUserIDs().next();
            if (keyStore.hasKeyNode(userId))
                throw new KeyAlreadyExistsException(userId, null);
            keyStore.addPublicKeyNode(userId, pubkeyRing);
        } finally {
            IOTools.close(in);
        }
    }

    private void showError(String userId) {
        new Notification(context, strings[4], strings[5]).show(userId);
    }

    // Reverses the XOR encoding of the string table entries.
    private static String decodeString(char[] v) {
        int rounds = v.length;
        for (int round = 0; round < rounds; round++) {
            int i = round;
            v[i] ^= ((i % 5) == 0) ? 0x0052 : (((i % 5) == 1) ? 0x003d : (((i % 5) == 2) ? 0x001d : (((i % 5) == 3) ? 0x0019 : 0x007b)));
        }

        return new String(v).intern();
    }

    private static char[] toCharArrayXor(String v) {
        char[] tmp = v.toCharArray();
        if (tmp.length < 2)
            tmp[0] ^= 0x007b;
        return tmp;
    }
}
