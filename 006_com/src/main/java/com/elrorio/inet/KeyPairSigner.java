package com.elrorio.inet;

import com.elrorio.util.keystore.KeyPairRecord;

/**
 * Signs records, optionally with a given key pair.
 */
public interface KeyPairSigner {

    /**
     * Default instance throws {@link InetClientException} if called.
     */
    KeyPairSigner DEFAULT = new UnsupportedKeyPairSigner();

    /**
     * Signs a payload.
     *
     * @param payload the payload to sign
     * @return the signed payload
     * @throws InetClientException On failure to sign
     */
    SignedPayload sign(SignedPayload payload) throws InetClientException;

    /**
     * Signs a payload with the given key pair.
     *
     * @param payload the payload to sign
     * @param keyPair the key pair
     * @return the signed payload
     * @throws InetClientException On failure to sign
     */
    SignedPayload sign(SignedPayload payload, KeyPairRecord keyPair) throws InetClientException;

    /**
     * Signs an extended record.
     *
     * @param record the record to sign
     * @return the signed record
     * @throws InetClientException On failure to sign
     */
    ExtendedSignedRecord sign(ExtendedSignedRecord record) throws InetClientException;

    /**
     * Signs an extended record with the given key pair.
     *
     * @param payload the record to sign
     * @param keyPair the key pair
     * @return the signed record
     * @throws InetClientException On failure to sign
     */
    ExtendedSignedRecord sign(ExtendedSignedRecord payload, KeyPairRecord keyPair) throws InetClientException;
}
