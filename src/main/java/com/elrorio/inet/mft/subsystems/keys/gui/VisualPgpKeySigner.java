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

public class VisualPgpKeySigner implements PgpKeySigner, PgpKeySignView.Listener, ErrorPresenter.Listener, ExceptionPresenter.Listener {

    private final PgpKeySignView view;
    private final ErrorPresenter noKeysErrorPresenter;
    private final ExceptionPresenter exceptionPresenter;
    private final PgpFactory factory;

    private PgpKeySigner.Listener listener;
    private PGPPublicKey key;
    private char[] password;

    public VisualPgpKeySigner(PgpKeySignView view, ErrorPresenter noKeysErrorPresenter, ExceptionPresenter exceptionPresenter, PgpFactory factory) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(noKeysErrorPresenter);
        this.noKeysErrorPresenter = noKeysErrorPresenter;
        Assert.notNull(exceptionPresenter);
        this.exceptionPresenter = exceptionPresenter;
        Assert.notNull(factory);
        this.factory = factory;
    }

    @Override
    public void sign(PgpKeySigner.Listener listener, PGPPublicKey publicKey, Collection<PGPSecretKeyRing> keys, char[] password) {
        Assert.notNull(listener);
        this.listener = listener;
        if (keys.isEmpty()) {
            noKeysErrorPresenter.show(this);
        } else {
            Assert.notNull(publicKey);
            key = publicKey;
            Assert.notNull(password);
            this.password = password;
            this.view.setKey(key);
            this.view.setSigningKeys(keys);
            this.view.show(this);
        }
    }


    @Override
    public void onSubmit(PgpKeySignView view) {
        try {
            PGPPrivateKey pk = view.getSigningKey().getSecretKey().extractPrivateKey(password, decodedValue);
            PGPPublicKey pub = factory.createKeySigner(pk).sign(key);
            PGPPublicKeyRing keyring = new PGPPublicKeyRing(pub.getEncoded());
            view.hide();
            listener.onCompleted(this, keyring);
        } catch (Exception e) {
            exceptionPresenter.show(this, e);
        }
    }

    @Override
    public void onCancel(PgpKeySignView view) {
        view.hide();
        listener.onCancelled(this);
    }

    @Override
    public void onCompleted(ErrorPresenter presenter) {
        listener.onCancelled(this);
    }


    @Override
    public void onCompleted(ExceptionPresenter presenter) {
    }

    private static char[] encodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x34);
        }

        return chars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-char key
    private static String decodeString(char[] chars) {
        char[] working = chars;
        int length = chars.length;

        for (int index = 0; index < length; ++index) {
            char c;
            switch (index % 5) {
                case 0:
                    c = 89;
                    break;
                case 1:
                    c = 121;
                    break;
                case 2:
                    c = 110;
                    break;
                case 3:
                    c = 12;
                    break;
                default:
                    c = 52;
                    break;
            }

            working[index] = (char) (chars[index] ^ c);
        }

        return (new String(working)).intern();
    }

	private static final String decodedValue = decodeString(encodeChars(""));
}
