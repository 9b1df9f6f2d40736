package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.inet.mft.audit.reporting.Metrics;

import java.io.IOException;

public interface MetricsCodec {

    class Serializer extends JsonSerializer<Metrics> {

        @Override
        public void serialize(Metrics metrics, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
            jsonGenerator.writeString(metrics.getClass().getSimpleName());
        }
    }

    class Deserializer extends JsonDeserializer<Metrics> {

        private static final String CLASS_FORMAT = decode("");

        // XOR-decodes an obfuscated literal with a five-byte rotating key
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 21;
                        break;
                    case 1:
                        key = 63;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 28;
                        break;
                    default:
                        key = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

        @Override
        public Metrics deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
            String className = jsonParser.getText();

            if(className == null) {
                return null;
            } else {
                try {
                    Class metricsClass;

                    try {
                        metricsClass = Class.forName(String.format(CLASS_FORMAT, className));
                    } catch(ClassNotFoundException e) {
                        metricsClass = Class.forName(className);
                    }

                    // Only instantiate classes that actually are metrics
                    if(!Metrics.class.isAssignableFrom(metricsClass)) {
                        throw deserializationContext.mappingException(className);
                    }

                    return (Metrics) metricsClass.newInstance();
                } catch(Exception e) {
                    throw deserializationContext.mappingException(className);
                }
            }
        }

    }

}
