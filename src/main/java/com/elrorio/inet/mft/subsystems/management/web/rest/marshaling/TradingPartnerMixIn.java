package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

/**
 * The mix-in class containing annotations for TradingPartner serialization
 * and deserialization
 */
public interface TradingPartnerMixIn {

    @JsonProperty("timeout")
    int getConnectionTimeout();

    @JsonSerialize(using=AS2ReceiptTypeCodec.Serializer.class)
    String getAs2ReceiptType();

    @JsonDeserialize(using=AS2ReceiptTypeCodec.Deserializer.class)
    void setAs2ReceiptType(String as2ReceiptType);

    @JsonSerialize(using=EcryptionAlgorithmCodec.Serializer.class)
    String getEncryptionAlgorithm();

    @JsonDeserialize(using=EcryptionAlgorithmCodec.Deserializer.class)
    void setEncryptionAlgorithm(String encryptionAlgorithm);

    interface OftpPartnerDataMixIn {
         @JsonSerialize(using=CipherSuiteSelectionCodec.Serializer.class)
         int getCipherSuite();

         @JsonDeserialize(using=CipherSuiteSelectionCodec.Deserializer.class)
         void setCipherSuite(int cipherSuite);
    }
}
