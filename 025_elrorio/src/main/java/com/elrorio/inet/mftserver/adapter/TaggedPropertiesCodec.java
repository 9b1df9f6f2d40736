package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

@ApplicationMarker
public class TaggedPropertiesCodec {

    private static final String TAG_FIELD;
    private static final String DISPLAY_NAME_FIELD;
    private static final String PROPERTIES_FIELD;

    static {
        String[] strings = new String[3];
        unpack("", '\u000b', 60, new int[] {52, 53, 19, 60, 121, 3, 32}, strings, 0);
        TAG_FIELD = strings[1];
        PROPERTIES_FIELD = strings[2];
        DISPLAY_NAME_FIELD = strings[0];
    }

    private TaggedPropertiesCodec() {
        
    }

    @ApplicationMarker
    public static class Serializer extends JsonSerializer<TaggedProperties> {

        private static final String[] STRINGS;

        static {
            String[] strings = new String[3];
            unpack("", '\n', 33, new int[] {81, 79, 82, 127, 81, 104, 92}, strings, 0);
            STRINGS = strings;
        }

        @Override
        public void serialize(TaggedProperties taggedProperties, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
            jsonGenerator.writeStartObject();
            jsonGenerator.writeStringField(STRINGS[1], taggedProperties.getTag());
            jsonGenerator.writeStringField(STRINGS[2], taggedProperties.getDisplayName());
            jsonGenerator.writeFieldName(STRINGS[0]);

            jsonGenerator.writeStartObject();
            for (Enumeration<?> it = taggedProperties.keys(); it.hasMoreElements(); ) {
                String key = it.nextElement().toString();
                jsonGenerator.writeStringField(key, taggedProperties.getProperty(key));
            }
            jsonGenerator.writeEndObject();

            jsonGenerator.writeEndObject();
        }

    }

    @ApplicationMarker
    public static class Deserializer extends JsonDeserializer<TaggedProperties> {

        private static final String[] STRINGS;

        static {
            int[] table = new int[] {23, 22, 3, 36, 123, 10, 53};
            String[] strings = new String[4];
            int index = unpack("", '\'', 103, table, strings, 0);
            unpack("", '\n', 1, table, strings, index);
            STRINGS = strings;
        }

        @Override
        public TaggedProperties deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
            String tag = null;
            String displayName = null;
            Properties properties = null;

            while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                String propertyName = jsonParser.getCurrentName();
                
                if (STRINGS[1].equals(propertyName)) {
                    tag = jsonParser.nextTextValue();
                } else if (STRINGS[3].equals(propertyName)) {
                    displayName = jsonParser.nextTextValue();
                } else if (STRINGS[2].equals(propertyName)) {
                    properties = new Properties();
                    jsonParser.nextToken();
                    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
                        String key = jsonParser.getText();
                        jsonParser.nextToken();
                        properties.put(key, jsonParser.getText());
                    }
                }
            }

            if (tag != null && displayName != null && properties != null) {
                return new TaggedProperties(tag, displayName, properties);
            } else {
                throw new IllegalStateException(STRINGS[0]);
            }
        }
    }

    /**
     * Splits a packed string into its length-prefixed parts, unmasks each part and stores it
     * into the target array starting at the given index. Returns the index after the last part.
     */
    private static int unpack(String packed, char firstLength, int key, int[] table, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ table[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }
}
