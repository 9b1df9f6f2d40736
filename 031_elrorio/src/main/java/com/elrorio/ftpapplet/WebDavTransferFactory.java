package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferClient;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.WebDavFileTransfer;

import java.io.FileInputStream;
import java.security.KeyStore;

public class WebDavTransferFactory implements ClientFactory {
   private static final String keyStoreType = decodeString(toObfuscatedChars(""));

   @Override
   public FileTransferClient createTransfer(ConnectionConfig config) throws TransferException {
      try {
         WebDavFileTransfer result = new WebDavFileTransfer(config.getUsername(), config.getUrl(), config.getPassword());
         this.configureKeyStore(result, config);
         this.configureDefaults(result);
         return result;
      } catch (Exception e) {
         throw new TransferException(e);
      }
   }

   private void configureDefaults(WebDavFileTransfer engine) throws Exception {
      engine.setOptions(KeyStoreConfig.settings.getWebDavOptions());
   }

   private void configureKeyStore(WebDavFileTransfer engine, ConnectionConfig config) throws FileTransferException {
      try {
         if (config.isPassiveMode()) {
            KeyStore keystore = KeyStore.getInstance(keyStoreType);
            FileInputStream fis = new FileInputStream(config.getRemoteDir());
            keystore.load(fis, config.getKeyStorePassword().toCharArray());
            fis.close();
            engine.setKeyStore(keystore, config.getKeyStorePassword());
         }

      } catch (Exception e) {
         throw new FileTransferException(e.getMessage(), e);
      }
   }

   private static char[] toObfuscatedChars(String originalText) {
      char[] chars = originalText.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 0x59);
      }

      return chars;
   }

   // XORs each character with a repeating five-value key
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 10;
            break;
         case 1:
            key = 119;
            break;
         case 2:
            key = 125;
            break;
         case 3:
            key = 82;
            break;
         default:
            key = 89;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
