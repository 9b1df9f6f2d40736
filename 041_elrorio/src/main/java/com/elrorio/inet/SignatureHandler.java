package com.elrorio.inet;

import com.elrorio.inet.message.BodyPayload;
import java.security.PrivateKey;
import java.security.PublicKey;

public interface SignatureHandler {

    BodyPayload sign(byte[] data, PrivateKey key) throws Exception;

    void verify(byte[] data, PublicKey key, BodyPayload payload) throws Exception;

}
