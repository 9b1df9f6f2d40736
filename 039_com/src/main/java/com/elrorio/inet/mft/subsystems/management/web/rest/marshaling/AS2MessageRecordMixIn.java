package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.inet.vfs.KeyProvider;

public interface AS2MessageRecordMixIn {

    @JsonIgnore
    KeyProvider getEncryptionKeyProvider();

    @JsonIgnore
    KeyProvider getSigningKeyProvider();

    @JsonSerialize(using = EcryptionAlgorithmCodec.Serializer.class)
    String getEncryptionAlgorithm();

    @JsonDeserialize(using = EcryptionAlgorithmCodec.Deserializer.class)
    void setEncryptionAlgorithm(String encryptionAlgorithm);

    @JsonSerialize(using = SignatureAlgorithmCodec.Serializer.class)
    String getSignatureAlgorithm();

    @JsonDeserialize(using = SignatureAlgorithmCodec.Deserializer.class)
    void setSignatureAlgorithm(String signatureAlgorithm);
}
