package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

import java.io.IOException;
import java.util.Iterator;

public class ResourcesCodec {
    private ResourcesCodec(){

    }


    public static class Serializer extends JsonSerializer<Resources> {
        @Override
        public void serialize(Resources value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
            gen.writeStartObject();
            Parameters[] parameters = AttributeUniqueDeserializer.flowParameters();
            Iterator iterator = value.keys().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                gen.writeStringField(key, value.getString(key));
                if (parameters != null) {
                    return;
                }
            }
            gen.writeEndObject();
        }
    }
}
