package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.pgp.PgpFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.error.ErrorPresenter;
import com.elrorio.util.gui.error.ExceptionPresenter;

import java.util.Collection;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeySigningPresenter implements KeySigningView, ExecuteRequest, ErrorPresenter.Listener, ExceptionPresenter.Listener {

    private static final String strings = fromMaskedChars(toMaskedChars(""));

    private final KeyChooser chooser;
    private final ErrorPresenter errorPresenter;
    private final ExceptionPresenter exceptionPresenter;
    private final PgpFactory pgpFactory;

    private KeySigningCallback callback;
    private PGPPublicKey publicKey;
    private char[] passphrase;

    public KeySigningPresenter(KeyChooser chooser, ErrorPresenter errorPresenter, ExceptionPresenter exceptionPresenter,
                               PgpFactory pgpFactory) {
        Assert.notNull(chooser);
        this.chooser = chooser;
        Assert.notNull(errorPresenter);
        this.errorPresenter = errorPresenter;
        Assert.notNull(exceptionPresenter);
        this.exceptionPresenter = exceptionPresenter;
        Assert.notNull(pgpFactory);
        this.pgpFactory = pgpFactory;
    }

    public void start(KeySigningCallback callback, PGPPublicKey publicKey, Collection<PGPSecretKeyRing> keyRings, char[] passphrase) {
        Assert.notNull(callback);
        this.callback = callback;
        if (keyRings.isEmpty()) {
            errorPresenter.show(this);
        } else {
            Assert.notNull(publicKey);
            this.publicKey = publicKey;
            Assert.notNull(passphrase);
            this.passphrase = passphrase;
            chooser.showKeyUserId(this.publicKey);
            chooser.setKeyRings(keyRings);
            chooser.show(this);
        }
    }

    public void sign2(KeyChooser chooser) {
        try {
            PGPPrivateKey privateKey = chooser.getSelectedKeyRing().getSecretKey().extractPrivateKey(passphrase, strings);
            PGPPublicKey newPublicKey = pgpFactory.createKeySigner(privateKey).sign(this.publicKey);
            PGPPublicKeyRing newPublicKeyRing = new PGPPublicKeyRing(newPublicKey.getEncoded());
            chooser.close();
            callback.onSigned(this, newPublicKeyRing);
        } catch (Exception e) {
            exceptionPresenter.show(this, e);
        }
    }

    public void cancel(KeyChooser chooser) {
        chooser.close();
        callback.onCancelled(this);
    }

    public void onCompleted(ErrorPresenter presenter) {
        callback.onCancelled(this);
    }

    public void onCompleted(ExceptionPresenter presenter) {
    }

    // Decoding of the XOR-masked string constants.
    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (0x60 ^ chars[0]);
        }
        return chars;
    }

    private static String fromMaskedChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case (0):
                    mask = 0x7a;
                    break;
                case (1):
                    mask = 0x5c;
                    break;
                case (2):
                    mask = 0x78;
                    break;
                case (3):
                    mask = 0x78;
                    break;
                default:
                    mask = 0x60;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
