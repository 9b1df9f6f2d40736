package com.elrorio.inet.mft.management.client.gui.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class GenerateKeyAction extends ContextAction {

   private static final char[] passphrase = decode(prepare("")).toCharArray();

   private final KeystorePanel keyRingStore;
   private final Logger logger;

   public GenerateKeyAction(EventContext ec, KeystorePanel keyRingStore) {
      super(ec, strings[6], strings[7]);
      Assert.notNull(keyRingStore);
      this.keyRingStore = keyRingStore;
      logger = Logger.getLogger(strings[8]);
   }

   /**
    * Display key generation dialog, then generate key if everything is okay.
    *
    * @param ev the action event
    */
   public void actionPerformed(ActionEvent ev) {
      KeyGenerationPanel inputPanel = new KeyGenerationPanel(context);
      StandardDialog dialog = new StandardDialog(null, new StringResource(context, strings[11]).toString(), inputPanel, context);
      while (dialog.confirm()) {
         if (createKeyRing(inputPanel.getName(), inputPanel.getEmail(), inputPanel.getKeyType(), inputPanel.getKeySize())) {
            break;
         }
      }
   }

   private boolean createKeyRing(String name, String email, String type, int size) {
      try {
         String id = email.length() > 0 ? name + strings[14] + email + "" : name;
         if (keyRingStore.hasEntry(id)) {
            showSuccess(id);
            return false;
         }

         PGPSecretKeyRing keyRing = generateKeyRing(type, size, id);
         keyRingStore.addSecretKey(id, keyRing);

         return true;

      } catch (Exception ex) {
         logger.log(Level.WARNING, strings[12], ex);
         new Notification(context, strings[2], strings[13]).show(ex.getMessage());
         return false;
      }
   }

   private PGPSecretKeyRing generateKeyRing(String type, int size, String id) throws Exception {
      return type.equalsIgnoreCase(strings[0]) ? generateRsaKeyRing(size, id) : generateElGamalKeyRing(size, id);
   }

   private PGPSecretKeyRing generateRsaKeyRing(int size, String id) throws Exception {
      Date timeStamp = new Date();
      String provider = strings[9];

      KeyPair certKey = generateKeyPair(strings[0], null, size);
      PGPKeyPair masterKey = new PGPKeyPair(PGPPublicKey.RSA_SIGN, certKey, timeStamp, provider);
      SecureRandom random = new SecureRandom();
      PGPKeyRingGenerator keyRingGenerator =
         new PGPKeyRingGenerator(
            PGPSignature.DEFAULT_CERTIFICATION,
            masterKey,
            id,
            PGPEncryptedData.BLOWFISH,
            passphrase, true,
            null,
            null,
            random,
            provider);

      KeyPair encKey = generateKeyPair(strings[0], null, size);
      PGPKeyPair subKey = new PGPKeyPair(PGPPublicKey.RSA_ENCRYPT, encKey, timeStamp, provider);
      keyRingGenerator.addSubKey(subKey);

      return keyRingGenerator.generateSecretKeyRing();
   }

   private PGPSecretKeyRing generateElGamalKeyRing(int size, String id) throws Exception {
      Date timeStamp = new Date();
      String provider = strings[9];

      KeyPair certKey = generateKeyPair(strings[10], null, size);
      PGPKeyPair masterKey = new PGPKeyPair(PGPPublicKey.DSA, certKey, timeStamp, provider);

      SecureRandom random = new SecureRandom();
      PGPKeyRingGenerator keyRingGenerator =
         new PGPKeyRingGenerator(
            PGPSignature.POSITIVE_CERTIFICATION,
            masterKey,
            id,
            PGPEncryptedData.BLOWFISH,
            passphrase, true,
            null,
            null,
            random, provider);

      keyRingGenerator.addSubKey(createElGamalSubKey(timeStamp, provider));

      return keyRingGenerator.generateSecretKeyRing();
   }

   private PGPKeyPair createElGamalSubKey(Date timeStamp, String provider) throws Exception {
      BigInteger generator = new BigInteger(strings[5], 16);
      BigInteger mod = new BigInteger(strings[4], 16);
      AlgorithmParameterSpec spec = new ElGamalParameterSpec(mod, generator);
      KeyPair encKey = generateKeyPair(strings[3], spec, 0);
      return new PGPKeyPair(PGPPublicKey.ELGAMAL_ENCRYPT, encKey, timeStamp, provider);
   }

   private KeyPair generateKeyPair(String algorithm, AlgorithmParameterSpec aSpec, int size) throws Exception {
      KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, strings[9]);
      if (aSpec != null) {
         generator.initialize(aSpec);
      }
      if (size != 0) {
         generator.initialize(size);
      }
      return generator.generateKeyPair();
   }

   private void showSuccess(String id) {
      new Notification(context, strings[2], strings[1]).show(id);
   }

   private static final String[] strings = {
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
       decode(prepare("")),
   };

   // First step of decoding an embedded string constant.
   private static char[] prepare(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x53;
      }
      return chars;
   }

   // Second step of decoding an embedded string constant.
   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 86;
               break;
            case 1:
               key = 8;
               break;
            case 2:
               key = 101;
               break;
            case 3:
               key = 48;
               break;
            default:
               key = 83;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
