package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.pgp.PgpFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.error.ErrorPresenter;
import com.elrorio.util.gui.error.ExceptionPresenter;

import java.util.Collection;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class KeySignPresenter implements KeySignView, KeySelectionListener, ErrorPresenter.Listener, ExceptionPresenter.Listener {

    private final KeySelectionView view;
    private final ErrorPresenter errorPresenter;
    private final ExceptionPresenter exceptionPresenter;
    private final PgpFactory pgpFactory;

    private KeySignListener listener;
    private PGPPublicKey publicKey;
    private char[] passphrase;

    public KeySignPresenter(KeySelectionView view, ErrorPresenter errorPresenter, ExceptionPresenter exceptionPresenter, PgpFactory pgpFactory) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(errorPresenter);
        this.errorPresenter = errorPresenter;
        Assert.notNull(exceptionPresenter);
        this.exceptionPresenter = exceptionPresenter;
        Assert.notNull(pgpFactory);
        this.pgpFactory = pgpFactory;
    }

    public void start(KeySignListener listener, PGPPublicKey publicKey, Collection<PGPSecretKeyRing> ringCollection,
                      char[] passphrase) {
        Assert.notNull(listener);
        this.listener = listener;
        if (ringCollection.isEmpty()) {
            errorPresenter.show(this);
            return;
        }
        Assert.notNull(publicKey);
        this.publicKey = publicKey;
        Assert.notNull(passphrase);
        this.passphrase = passphrase;

        view.setPublicKey(this.publicKey);
        view.setSecretKeyRings(ringCollection);

        view.display(this);
    }

    @Override
    public void onConfirm(KeySelectionView view) {
        try {
            PGPSecretKey secretKey = view.getSelectedKeyRing().getSecretKey();
            PGPPrivateKey signingKey = secretKey.extractPrivateKey(passphrase, provider);
            PGPPublicKey signedPublicKey = pgpFactory.createKeySigner(signingKey).sign(publicKey);
            PGPPublicKeyRing pgpPublicKeys = new PGPPublicKeyRing(signedPublicKey.getEncoded());
            view.close();
            listener.onSigned(this, pgpPublicKeys);
        } catch (Exception ex) {
            exceptionPresenter.show(this, ex);
        }
    }

    @Override
    public void onCancel(KeySelectionView view) {
        view.close();
        listener.onCancelled(this);
    }

    @Override
    public void onCompleted(ErrorPresenter errorPresenter) {
        listener.onCancelled(this);
    }

    @Override
    public void onCompleted(ExceptionPresenter exceptionPresenter) {
    }

    private static final String provider = decodeToString(decodeToChars(""));

    // Strings are stored XOR-masked; these two steps remove the mask.
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 10;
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
