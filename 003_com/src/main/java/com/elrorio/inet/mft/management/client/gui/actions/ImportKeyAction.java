package com.elrorio.inet.mft.management.client.gui.actions;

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

import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;

public class ImportKeyAction extends ContextAction {



    private final static char[] PASSPHRASE;

    private final KeystorePanel keyStore;

    private final Logger log;

    private static final String[] strings = {
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
        decode(decodeChars("")),
    };


    static {
        PASSPHRASE = decode(decodeChars("")).toCharArray();
    }

    public ImportKeyAction(EventContext context, KeystorePanel keyStore) {
        super(context, strings[2], strings[1]);
        Assert.notNull(keyStore);
        this.keyStore = keyStore;
        this.log = Logger.getLogger(strings[0]);

    }

    @Override
    public void actionPerformed(ActionEvent action) {
        KeyFilePanel mainPanel = new KeyFilePanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, strings[8]).toString(), mainPanel, context);

        while (dialog.confirm() && !importKeyRing(mainPanel.getFilePath(), mainPanel.getPassword())) { }
    }


    private boolean importKeyRing(String filePath, char[] passphrase){
        List<Exception> exceptions = new ArrayList<Exception>();

        try {
            importSecretRing(filePath, passphrase);
            return true;
        } catch (KeyImportException e) {
            showError(e.getMessage());
            return false;
        } catch (Exception e) {
            exceptions.add(e);
        }

        try {
            importPublicRing(filePath);
            return true;
        } catch (KeyImportException e) {
            showError(e.getMessage());
            return false;
        } catch (Exception e) {
            exceptions.add(e);
        }

        logErrors(exceptions);
        new Notification(context, strings[4], strings[5]).show();
        return false;
    }


    private void logErrors(List<Exception> exceptions) {
        int counter = KeystorePanel.counter;
        for (Exception e: exceptions) {
            log.log(Level.INFO, strings[3], e);
            if (counter != 0) {
                break;
            }
        }
    }


    

    private void importSecretRing(String fileName, char[] passphrase) throws Exception{
        InputStream inputStream = null;
        try {
            inputStream = PGPUtil.getDecoderStream(new FileInputStream(fileName));
            PGPSecretKeyRing originalKeyRing = new PGPSecretKeyRing(inputStream);
            String userId = (String)originalKeyRing.getSecretKey().getPublicKey().getUserIDs().next();
            if (keyStore.hasEntry(userId)) {
                throw new KeyImportException(userId, null);
            }
            PGPSecretKeyRing secretKeyRing = PGPSecretKeyRing.copyWithNewPassword(originalKeyRing, passphrase, PASSPHRASE,
                PGPEncryptedData.BLOWFISH, new SecureRandom(), strings[6]);
            keyStore.addSecretKey(userId, secretKeyRing);
        } finally {
            IOTools.close(inputStream);
        }        
    }


    private void importPublicRing(String fileName) throws Exception{
        InputStream inputStream = null;
        try {
            inputStream = PGPUtil.getDecoderStream(new FileInputStream(fileName));
            PGPPublicKeyRing keyRing = new PGPPublicKeyRing(inputStream);
            String userId = (String)keyRing.getPublicKey().getUserIDs().next();
            if (keyStore.hasEntry(userId)) {
                throw new KeyImportException(userId, null);
            }            
            keyStore.addPublicKey(userId, keyRing);
        } finally {
            IOTools.close(inputStream);
        }
    }


    private void showError(String message) {
        new Notification(context, strings[4], strings[7]).show(message);
    }

    private static char[] decodeChars(String s){
        char chars[] = s.toCharArray();
        if (chars.length < 2)
          chars[0] = (char)(chars[0] ^ 89);
        return chars;
      }
    
    private static String decode(char chars[]){
        int k = 0;
        for (int i = 0, j = chars.length; i < j; i++){
          int l = chars[i];
          switch (i % 5){
            case 0: // '\0'
              l ^= 32;
              break;
    
            case 1: // '\001'
              l ^= 127;
              break;
    
            case 2: // '\002'
              l ^= 122;
              break;
    
            case 3: // '\003'
              l ^= 110;
              break;
    
            default:
              l ^= 89;
              break;
          }
          chars[k++] = (char)l;
        }
        return (new String(chars)).intern();
      }


}
