package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AttributeUniqueDeserializer<T> extends StdDeserializer<T> {


    protected Map<String, Class<? extends T>> types = new HashMap<String, Class<? extends T>>();
    private Class<? extends T> defaultClass;


    public AttributeUniqueDeserializer(Class<T> tClass) {
        super(tClass);
    }

    public void register(String attribute, Class<? extends T> tClass) {
        types.put(attribute, tClass);
    }

    public void registerDefault(Class<? extends T> tClass) {
        this.defaultClass = tClass;
    }

    @Override
    public T deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        ObjectNode root = jp.readValueAsTree();

        Class klass = defaultClass;
        for (Iterator<String> iterator = root.fieldNames(); iterator.hasNext(); ) {

            String attribute = iterator.next();
            if (types.containsKey(attribute)) {
                klass = types.get(attribute);
                break;
            }
        }
        return klass != null ? (T) root.traverse(jp.getCodec()).readValueAs(klass) : null;
    }
}
