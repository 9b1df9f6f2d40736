package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.inet.filetransfer.Registry;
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
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;

public class ImportKeyRingAction extends ContextAction {

    private static final char[] passphrase;
    private final PgpKeysPanel keyStore;
    private final Logger logger;
    
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};
    
    static {
        passphrase = decodeString(toXorChars("")).toCharArray();
    }
    
    public ImportKeyRingAction(EventContext context, PgpKeysPanel keyStore) {
        super(context, strings[3], strings[4]);
        Assert.notNull(keyStore);
        this.keyStore = keyStore;
        this.logger = Logger.getLogger( strings[5]);
    }
    
    public void actionPerformed(ActionEvent event) {
   
        ImportKeyPanel panel = new ImportKeyPanel(context);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, strings[2]).toString(), panel, context);
        do {
            if (!dialog.confirm()) {
                return;
            }
        } while (!importKeyRing(panel.getFileName(), panel.getPassword()));
    }
    private boolean importKeyRing(String fileName, char[] password) {
        List exceptions = new ArrayList();
        // The file is read as a secret key ring first, then as a public key ring
        try {
            importSecretKeyRing(fileName, password);
            return true;
        } catch (KeyAlreadyExistsException e) {
            showError(e.getMessage());
            return false;
        } catch (Exception e) {
            exceptions.add(e);
            try {
                importPublicKeyRing(fileName);
                return true;
            } catch (KeyAlreadyExistsException e1) {
                showError(e1.getMessage());
                return false;
            } catch (Exception e1) {
                exceptions.add(e1);
                logErrors(exceptions);
                new Notification(context, strings[1], strings[0]).show();
                return false;
            }
        }
    }
    
    private void logErrors(List exceptions) {
        for (int i = 0, len = exceptions.size(); i < len; i++) {
            Exception e = (Exception) exceptions.get(i);
            logger.log(Level.INFO, strings[8], e);
        }
    }
    
    private void importSecretKeyRing(String fileName, char[] password) throws Exception {
        InputStream in = null;
        try {
            in =
                    PGPUtil.getDecoderStream(new FileInputStream(fileName));
            
            PGPSecretKeyRing keyRing = new PGPSecretKeyRing(in);
            String userId = (String) keyRing.getSecretKey().getPublicKey().getUserIDs().next();
            if (keyStore.hasKeyNode(userId)) {
                throw new KeyAlreadyExistsException(userId, null);
            }
            
            PGPSecretKeyRing newKeyRing = PGPSecretKeyRing.copyWithNewPassword(keyRing, password, passphrase,
                    SymmetricKeyAlgorithmTags.BLOWFISH, new SecureRandom(), strings[7]);
            keyStore.addSecretKeyNode(userId, newKeyRing);
        } finally {
            IOTools.close(in);
        }
    }
    
    private void importPublicKeyRing(String fileName) throws Exception {
        InputStream in = null;
        try {
            in = PGPUtil.getDecoderStream(new FileInputStream(fileName));
            
            PGPPublicKeyRing keyRing = new PGPPublicKeyRing(in);
            String userId = (String) keyRing.getPublicKey().getUserIDs().next();
            if (keyStore.hasKeyNode(userId)) {
                throw new KeyAlreadyExistsException(userId, null);
            }
            keyStore.addPublicKeyNode(userId, keyRing);
        } finally {
            IOTools.close(in);
        }
    }
    
    private void showError(String message) {
        new Notification(context, strings[1], strings[6]).show(message);
    }
    
    private static char[] toXorChars(String str) {
        
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 106);
        }
        return chars;
    }
    
    // Decodes the XOR-masked string constants
    private static String decodeString(char[] chars) {
        
        for (int i = 0, len = chars.length; i < len; i++) {
            char x = 0;
            switch (i % 5) {
                case 0:
                    x = 5;
                    break;
                case 1:
                    x = 3;
                    break;
                case 2:
                    x = 39;
                    break;
                case 3:
                    x = 113;
                    break;
                default:
                    x = 106;
            }
            chars[i] = (char) (chars[i] ^ x);
        }
        
        String str = new String(chars).intern();
        return str;
    }
}
