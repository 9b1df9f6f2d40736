package com.elrorio;

import com.elrorio.crypto.Signer;

import com.elrorio.util.ByteArrayFormat;
import com.elrorio.util.Preconditions;

import java.security.PrivateKey;
import java.security.PublicKey;

public class SignatureCodec {

    private final Signer signer;
    private final ByteArrayFormat formatter;

    public static SignatureCodec create(PublicKey publicKey, PrivateKey privateKey, ByteArrayFormat formatter) {
        return new SignatureCodec(RsaSigner.create(publicKey, privateKey), formatter);
    }

    public SignatureCodec(Signer signer, ByteArrayFormat formatter) {
        Preconditions.checkNotNull(signer);
        this.signer = signer;

        Preconditions.checkNotNull(formatter);
        this.formatter = formatter;
    }

    public String encode(byte[] data) {
        byte[] signature = signer.sign(data);
        return formatter.format(signature);
    }

    public void verify(byte[] data, String signature) throws VerificationException {
        byte[] bytes = formatter.parse(signature);
        if (!signer.verify(data, bytes)) {
            throw new VerificationException();
        }
    }

}
