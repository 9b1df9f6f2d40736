package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.elrorio.inet.mft.TradingPartner;

public interface TradingPartnerMixIn {

    @JsonProperty("timeout")
    int getConnectionTimeout();

    @JsonSerialize(using = AS2ReceiptTypeCodec.Serializer.class)
    String getAs2ReceiptType();

    @JsonDeserialize(using = AS2ReceiptTypeCodec.Deserializer.class)
    void setAs2ReceiptType(String serializedValue);

    @JsonSerialize(using = EcryptionAlgorithmCodec.Serializer.class)
    String getEncryptionAlgorithm();

    @JsonDeserialize(using = EcryptionAlgorithmCodec.Deserializer.class)
    void setEncryptionAlgorithm(String serializedValue);

    @JsonProperty("boxData")
    TradingPartner.BoxData getBoxData();

    @JsonProperty("dropboxData")
    TradingPartner.DropboxData getDropboxData();

    @JsonProperty("googleCloudData")
    TradingPartner.GoogleCloudData getGoogleCloudData();

    @JsonProperty("googleStorageData")
    TradingPartner.GoogleCloudStorageData getGoogleCloudStorageData();

    @JsonProperty("microsoftAzureData")
    TradingPartner.MicrosoftAzureFileStorageData getMicrosoftAzureFileStorageData();

    @JsonProperty("ibmCloudData")
    TradingPartner.IbmCloudData getIbmCloudData();

    public interface OftpPartnerDataMixIn {

        @JsonSerialize(using = CipherSuiteSelectionCodec.Serializer.class)
        int getCipherSuite();

        @JsonDeserialize(using = CipherSuiteSelectionCodec.Deserializer.class)
        void setCipherSuite(int value);
    }
}
