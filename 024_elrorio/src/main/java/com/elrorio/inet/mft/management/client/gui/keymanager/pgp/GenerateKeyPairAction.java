package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.inet.filetransfer.Registry;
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

import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class GenerateKeyPairAction extends ContextAction {
    
    private static final char[] passphrase;
    private final PgpKeysPanel keyStore;
    private final Logger logger;
    
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
        ,
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))};
    
    static {
        passphrase = decodeString(toXorChars("")).toCharArray();
    }
    
    public GenerateKeyPairAction(EventContext context, PgpKeysPanel keyStore) {
        super(context, strings[2], strings[1]);
        Assert.notNull(keyStore);
        this.keyStore = keyStore;
        this.logger = Logger.getLogger(strings[3]);
    }
    
    public void actionPerformed(ActionEvent event) {
        GeneratePgpKeyPanel panel = new GeneratePgpKeyPanel(context);
        StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, strings[11]).toString(), panel, context);
        do {
            if (!dialog.confirm()) {
                return;
            }
        } while (!createKeyRing(panel.getName(), panel.getEmail(), panel.getKeyType(), panel.getKeySize()));
    }
    private boolean createKeyRing(String name, String email, String keyType, int keySize) {
        PGPSecretKeyRing ring;
        try {
            String userId = (email.length() > 0) ? name + strings[14] + email + "" : name;
            if (keyStore.hasKeyNode(userId)) {
                showMessage(userId);
                return false;
            }

            ring = generateKeyRing(keyType, keySize, userId);
            keyStore.addSecretKeyNode(userId, ring);
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[13], e);
            new Notification(context, strings[7], strings[12]).show(e.getMessage());
            return false;
        }
        return true;
    }
    
    private PGPSecretKeyRing generateKeyRing(String keyType, int keySize, String userId) throws Exception {
        if (keyType.equalsIgnoreCase(strings[0])) {
            return generateRsaKeyRing(keySize, userId);
        }
        
        return generateDsaKeyRing(keySize, userId);
    }
    
    private PGPSecretKeyRing generateRsaKeyRing(int keySize, String userId) throws Exception {
        Date date = new Date();
        String provider = strings[5];
        
        PGPKeyPair rsaKeyPair = new PGPKeyPair(PGPPublicKey.RSA_SIGN, generateKeyPair(strings[0], null, keySize), date, provider);
        SecureRandom random = new SecureRandom();
        
        PGPKeyRingGenerator keyRingGenerator = new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION,
                rsaKeyPair, userId, SymmetricKeyAlgorithmTags.BLOWFISH, passphrase, true, null, null, random, provider);
        
        PGPKeyPair encryptKeyPair = new PGPKeyPair(PGPPublicKey.RSA_ENCRYPT, generateKeyPair(strings[0], null, keySize), date, provider);
        keyRingGenerator.addSubKey(encryptKeyPair);
        
        return keyRingGenerator.generateSecretKeyRing();
    }
    
    private PGPSecretKeyRing generateDsaKeyRing(int keySize, String userId) throws Exception {
        Date date = new Date();
        String provider = strings[5];
        PGPKeyPair dsaKeyPair = new PGPKeyPair(PGPPublicKey.DSA, generateKeyPair(strings[4], null, keySize), date, provider);
        
        SecureRandom random = new SecureRandom();
        PGPKeyRingGenerator keyRingGenerator = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION,
                dsaKeyPair, userId, SymmetricKeyAlgorithmTags.BLOWFISH, passphrase, true, null, null, random, provider);
        
        keyRingGenerator.addSubKey(createElGamalSubKey(date, provider));
        
        return keyRingGenerator.generateSecretKeyRing();
    }
    
    private PGPKeyPair createElGamalSubKey(Date date, String provider) throws Exception {
        BigInteger generator = new BigInteger(strings[9], 16);
        BigInteger modulus = new BigInteger(strings[10], 16);
        ElGamalParameterSpec elgParms = new ElGamalParameterSpec(modulus, generator);
        PGPKeyPair elGamalKeyPair = new PGPKeyPair(PGPPublicKey.ELGAMAL_ENCRYPT, generateKeyPair(strings[8], elgParms, 0), date, provider);
        return elGamalKeyPair;
    }
    
    private KeyPair generateKeyPair(String algorithm, AlgorithmParameterSpec aps, int keySize) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm, strings[5]);
        if (null != aps) {
            kpg.initialize(aps);
        }
        if (0 != keySize) {
            kpg.initialize(keySize);
        }
        return kpg.generateKeyPair();
    }
    
    private void showMessage(String message) {
        new Notification(context, strings[7], strings[6]).show(message);
    }
    
    private static char[] toXorChars(String str) {
        
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 117);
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
                    x = 6;
                    break;
                case 2:
                    x = 84;
                    break;
                case 3:
                    x = 78;
                    break;
                default:
                    x = 117;
            }
            chars[i] = (char) (chars[i] ^ x);
        }
        
        String str = new String(chars).intern();
        return str;
    }
}
