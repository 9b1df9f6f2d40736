package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.util.functor.UnaryFunction;

import java.io.IOException;

public interface UnaryFunctionCodec {
    class Serializer extends JsonSerializer<UnaryFunction> {

        @Override
        public void serialize(UnaryFunction o, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
            if (o != null) {
                jsonGenerator.writeString(o.toString());
                return;
            }
            jsonGenerator.writeNull();
        }
    }
}
