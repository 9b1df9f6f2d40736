package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.inet.as2.protocol.EncryptionAlgorithm;

import java.io.IOException;

public interface EcryptionAlgorithmCodec {

    public static class Deserializer extends JsonDeserializer<String> {
        
        public String deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
            String strEnumVal = jp.getText();
            return strEnumVal != null ? EncryptionAlgorithm.valueOf(strEnumVal).oid : null;
        }
    }

    public static class Serializer extends JsonSerializer<String> {

        public void serialize(String inValue,
                JsonGenerator jsonGenerator,
                SerializerProvider provider) throws IOException {

            String jsonName = EncryptionAlgorithm.forOid(inValue).toString();
            jsonGenerator.writeString(jsonName);
        }
    }
}
