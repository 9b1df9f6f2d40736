package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.util.Resources;

import java.io.IOException;
import java.util.Iterator;

public class ResourcesCodec {

    private ResourcesCodec() {
    }

    public static class Serializer extends JsonSerializer<Resources> {

        public Serializer() {
        }

        @Override
        public void serialize(Resources resources, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
            jsonGenerator.writeStartObject();
            int flag = AttributeUniqueDeserializer.controlFlag();
            Iterator iterator = resources.keys().iterator();
            while (true) {
                if (iterator.hasNext()) {
                    try {
                        String next = (String) iterator.next();
                        jsonGenerator.writeStringField(next, resources.getString(next));
                        if (flag == 0) {
                            return;
                        }
                        continue;
                    } catch (IOException e) {
                        throw passThrough(e);
                    }
                }
                break;
            }
            jsonGenerator.writeEndObject();
        }

        private static IOException passThrough(IOException e) {
            return e;
        }
    }
}
