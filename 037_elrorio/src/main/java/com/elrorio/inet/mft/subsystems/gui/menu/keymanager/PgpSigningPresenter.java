package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.pgp.DefaultPgpFactory;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.util.Assert;

import java.awt.Component;
import java.util.Collection;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class PgpSigningPresenter implements PgpSigningCallbacks {
    private static final String providerName = "";

    public static PgpSigningPresenter create(Component parent) {
        PgpSigningView view = new PgpSigningView(parent);
        return new PgpSigningPresenter(view, new DefaultPgpFactory());
    }

    private final PgpSigningView view;
    private final PgpFactory pgpFactory;
    private PgpSigningListener listener;
    private String alias;
    private PGPPublicKey publicKey;
    private char[] passphrase;

    public PgpSigningPresenter(PgpSigningView view, PgpFactory pgpFactory) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(pgpFactory);
        this.pgpFactory = pgpFactory;
    }

    public void start(
        PgpSigningListener listener, String alias, PGPPublicKey publicKey,
        Collection<PGPSecretKeyRing> keyRings, char[] passphrase
    ) {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull((Object) alias);
        this.alias = alias;
        Assert.notNull(publicKey);
        this.publicKey = publicKey;
        Assert.notNull(passphrase);
        this.passphrase = passphrase;

        view.setPublicKey(this.publicKey);
        view.setKeyRings(keyRings);
        view.setListener(this);
    }

    public void onSign(PgpSigningView view) {
        try {
            PGPPrivateKey privateKey = view.getSecretKeyRing().getSecretKey().extractPrivateKey(
                new JcePBESecretKeyDecryptorBuilder(
                    new JcaPGPDigestCalculatorProviderBuilder().setProvider(providerName).build()
                ).setProvider(providerName).build(passphrase)
            );
            PGPPublicKey signed = pgpFactory.createKeySigner(privateKey).sign(publicKey);
            PGPPublicKeyRing keyRing = new PGPPublicKeyRing(signed.getEncoded(), new JcaKeyFingerprintCalculator());
            this.view.close();
            listener.onSigned(this, alias, keyRing);
        } catch (Exception ignored) {
        }
    }

    public void onCancel(PgpSigningView view) {
        this.view.close();
        listener.onCancelled(this);
    }
}
