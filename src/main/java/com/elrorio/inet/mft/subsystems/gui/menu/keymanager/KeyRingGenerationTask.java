package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;

import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class KeyRingGenerationTask extends BackgroundTask implements DetailedErrorDialog.Listener{
    
    private final ManagerErrorDialog errorHandler;
    private KeyRingCallback listener;
    private String userId;
    private String keyType;
    private int keySize;
    private char[] passphrase;
    private PGPSecretKeyRing keyRing;

    //<construction>

    public static KeyRingGenerationTask create(Component parent) {
        return new KeyRingGenerationTask(new BusyDialog(parent), new ManagerErrorDialog(parent));
    }

    public KeyRingGenerationTask(BackgroundTaskView view, ManagerErrorDialog errorHandler) {
        super(view);
        Assert.notNull(errorHandler);
        this.errorHandler = errorHandler;
    }

    //</construction>

    //<handling>

    public void onClose(DetailedErrorDialog dialog) {
        dialog.hide();
        listener.removeKeyRing(this);
    }

    //</handling>

    //<invocation>

    public void start2(KeyRingCallback listener, String userId, String keyType, int keySize, char[] passphrase) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(userId);
        this.userId = userId;
        Assert.notNull(keyType);
        this.keyType = keyType;
        this.keySize = keySize;
        Assert.notNull(passphrase);
        this.passphrase = passphrase;
        start();
    }

    //</invocation>

    //<lifecycle>

    @Override
    protected void run() throws Exception {
        if (keyType.equalsIgnoreCase(strings[0])) {
            generateRsaRing();
            boolean singleItemMode = KeyManagerPanel.singleItemMode;
            if (!singleItemMode) {
                return;
            }
        }
        generateDsaRing();
    }

    @Override
    protected void taskCompleted() {
        listener.acceptSecretKeyRing(this, userId, keyRing);
    }

    @Override
    protected void taskCancelled() {
        listener.removeKeyRing(this);
    }

    @Override
    protected void taskError(Exception e) {
        errorHandler.showError(e);
        errorHandler.show(this);
    }

    private void generateRsaRing() throws Exception {
        Date date = new Date();
        KeyPair rsaPair = generateKeyPair(strings[0], null, keySize);
        PGPKeyPair signKeyPair = new PGPKeyPair(PublicKeyAlgorithmTags.RSA_SIGN, rsaPair, date, providerName);
        PGPKeyRingGenerator gen = new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION, signKeyPair, userId, SymmetricKeyAlgorithmTags.BLOWFISH, passphrase, true, null, null, new SecureRandom(), providerName);
        KeyPair rsaPair2 = generateKeyPair(strings[0], null, keySize);
        PGPKeyPair encKeyPair = new PGPKeyPair(PublicKeyAlgorithmTags.RSA_ENCRYPT, rsaPair2, date, providerName);
        gen.addSubKey(encKeyPair);
        keyRing = gen.generateSecretKeyRing();
    }

    private void generateDsaRing() throws Exception {
        Date date = new Date();
        KeyPair dsaPair = generateKeyPair(strings[1], null, keySize);
        PGPKeyPair keyPair = new PGPKeyPair(PublicKeyAlgorithmTags.DSA, dsaPair, date, providerName);
        PGPKeyRingGenerator gen = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, keyPair, userId, SymmetricKeyAlgorithmTags.BLOWFISH, passphrase, true, null, null, new SecureRandom(), providerName);
        gen.addSubKey(createElGamalSubKey(date));
        keyRing = gen.generateSecretKeyRing();
    }

    private PGPKeyPair createElGamalSubKey(Date date) throws Exception {
        KeyPair elGamalPair = generateKeyPair(strings[2], elGamalSpec, 0);
        return new PGPKeyPair(PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT, elGamalPair, date, providerName);
    }

    private KeyPair generateKeyPair(String algorithm, AlgorithmParameterSpec spec, int keySize) throws Exception {
        KeyPairGenerator pairGenerator = KeyPairGenerator.getInstance(algorithm, providerName);
        if (null != spec) {
            pairGenerator.initialize(spec);
        }
        if (0 != keySize) {
            pairGenerator.initialize(keySize);
        }
        return pairGenerator.generateKeyPair();
    }

    //</lifecycle>
    

    //<statics>

    private static final String providerName = decodeString(toCharArray(""));
    private static final BigInteger elGamalGenerator = new BigInteger(decodeString(toCharArray("")), 16);
    private static final BigInteger elGamalPrime = new BigInteger(decodeString(toCharArray("")), 16);
    private static final ElGamalParameterSpec elGamalSpec = new ElGamalParameterSpec(elGamalPrime, elGamalGenerator);

    //</statics>

    private static final String[] strings = new String[]{
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))};

    // strings are stored XOR-masked
    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
