package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.inet.vfs.KeyProvider;

public interface AS2MessageRecordMixIn {


    @JsonIgnore
    java.lang.String getAccessUsername();

    @JsonIgnore
    java.lang.String getAccessPassword();

    @JsonIgnore
    int getReceiptAwaitingTimeout();

    @JsonIgnore
    KeyProvider getSslClientKeyProvider();

    @JsonIgnore
    KeyProvider getSslHostKeyProvider();

    @JsonIgnore
    KeyProvider getEncryptionKeyProvider();

    @JsonIgnore
    KeyProvider getSigningKeyProvider();


    @JsonSerialize(using = EcryptionAlgorithmCodec.Serializer.class)
    java.lang.String getEncryptionAlgorithm();

    @JsonDeserialize(using = EcryptionAlgorithmCodec.Deserializer.class)
    void setEncryptionAlgorithm(java.lang.String encryptingAlgorithm);


    @JsonSerialize(using = SignatureAlgorithmCodec.Serializer.class)
    java.lang.String getSignatureAlgorithm();

    @JsonDeserialize(using = SignatureAlgorithmCodec.Deserializer.class)
    void setSignatureAlgorithm(java.lang.String signatureAlgorithm);

}
