package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.pgp.BouncyCastlePgpFactory;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.util.Assert;

import java.awt.Component;
import java.util.Collection;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class PgpKeySigner implements KeySelectionListener {

    private final static String passphraseMarker = decodeString(decodeChars(""));

    private final KeySelectionDialog view;
    private final PgpFactory pgpFactory;

    private PublicKeyRingListener listener;

    private String userId;
    private PGPPublicKey publicKey;
    private char[] password;

    public static PgpKeySigner create(Component parent) {
        KeySelectionDialog passwordDialog = new KeySelectionDialog(parent);
        return new PgpKeySigner(passwordDialog, new BouncyCastlePgpFactory());
    }

    public PgpKeySigner(KeySelectionDialog view, PgpFactory pgpFactory) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(pgpFactory);
        this.pgpFactory = pgpFactory;
    }

    public void initialize(PublicKeyRingListener listener, String userId, PGPPublicKey publicKey, Collection<PGPSecretKeyRing> keyRings, char[] password) {
        Assert.notNull(listener);
        this.listener  = listener;
        Assert.notNull(userId);
        this.userId    = userId;
        Assert.notNull(publicKey);
        this.publicKey = publicKey;
        Assert.notNull(password);
        this.password  = password;

        view.setKey(this.publicKey);
        view.setKeyRings(keyRings);
        view.show(this);
    }

    public void onSign(KeySelectionDialog view) {
        try {
            PGPPrivateKey privateKey = view.getSelectedKeyRing().getSecretKey().extractPrivateKey(password, passphraseMarker);
            PGPPublicKey signedKey = pgpFactory.createKeySigner(privateKey).sign(publicKey);
            PGPPublicKeyRing signedKeyRing = new PGPPublicKeyRing(signedKey.getEncoded());
            this.view.hide();
            listener.onRingAdded(this, userId, signedKeyRing);
        } catch (Exception ignored) {

        }
    }

    public void onCancel(KeySelectionDialog view) {
        this.view.hide();
        listener.onRingRemoved(this);
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
