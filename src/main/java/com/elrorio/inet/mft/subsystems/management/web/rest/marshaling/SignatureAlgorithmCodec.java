package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.inet.as2.protocol.SignatureAlgorithm;

import java.io.IOException;

public interface SignatureAlgorithmCodec {

    class Serializer extends JsonSerializer<String> {

        @Override
        public void serialize(String signatureAlgorithm, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
            jsonGenerator.writeString(SignatureAlgorithm.forName(signatureAlgorithm).toString());
        }
    }

    class Deserializer extends JsonDeserializer<String> {

        @Override
        public String deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
            String signatureAlgorithm = jp.getText();
            return signatureAlgorithm != null ? SignatureAlgorithm.valueOf(signatureAlgorithm).name : null;
        }
    }

}
