package com.elrorio;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public interface PgpKeyProcessor {
    OffsetProcessor generateKeyPair(
            PGPPublicKey proof,
            PGPPrivateKey accept,
            String pass,
            boolean network,
            boolean accepted,
            boolean array) throws CheckedWrapperException;

    Processor extractPrivateKey(
            PGPSecretKeyRing ring,
            char[] pass,
            PGPPublicKeyRing publicKey) throws CheckedWrapperException;

    StreamCodec2 signWithKey(
            PGPPrivateKey toSign,
            String content) throws CheckedWrapperException;

    BufferFiller toPublicKeyInfo(PGPPublicKeyRing publicKeyRing) throws CheckedWrapperException;

    PublicKeyTransform toPrivateKeyInfo(PGPPrivateKey privateKey) throws CheckedWrapperException;
}
