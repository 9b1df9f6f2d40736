package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

@SourceMarker
public class TaggedPropertiesCodec {

    private static final String DISPLAY_NAME_FIELD;
    private static final String TAG_FIELD;
    private static final String PROPERTIES_FIELD;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u000b';
        int position = -1;
        // every segment after the first is preceded by its length
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 106;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 7;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (42 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }

        DISPLAY_NAME_FIELD = decoded[0];
        TAG_FIELD = decoded[1];
        PROPERTIES_FIELD = decoded[2];
    }

    private TaggedPropertiesCodec() {
    }

    @SourceMarker
    public static class Deserializer extends JsonDeserializer<TaggedProperties> {

        @Override
        public TaggedProperties deserialize(JsonParser parser, DeserializationContext context) throws IOException, JsonProcessingException {
            String tag = null;
            int mode = ClassAlias.getMode();
            String displayName = null;
            Properties properties = null;

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = parser.getCurrentName();

                if (mode == 0) {
                    break;
                }

                if (strings[1].equals(fieldName)) {
                    tag = parser.nextTextValue();
                    continue;
                }

                if (strings[2].equals(fieldName)) {
                    displayName = parser.nextTextValue();
                    continue;
                }

                if (strings[3].equals(fieldName)) {
                    properties = new Properties();
                    parser.nextToken();
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        String keyName = parser.getText();
                        parser.nextToken();
                        properties.put(keyName, parser.getText());
                    }
                }
            }

            if (tag == null || displayName == null || properties == null) {
                throw new IllegalStateException(strings[0]);
            }

            return new TaggedProperties(tag, displayName, properties);
        }

        private static final String[] strings;

        static {
            String[] decoded = new String[4];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char segmentLength = '\'';
            int key = 78;
            int position = -1;
            // every segment after the first is preceded by its length
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 82;
                            break;
                        case 1:
                            mask = 15;
                            break;
                        case 2:
                            mask = 73;
                            break;
                        case 3:
                            mask = 34;
                            break;
                        case 4:
                            mask = 69;
                            break;
                        case 5:
                            mask = 92;
                            break;
                        default:
                            mask = 46;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                if ((position += segmentLength) < encodedLength) {
                    segmentLength = encoded.charAt(position);
                    continue;
                }
                if (key == 70) {
                    break;
                }
                // the remaining strings come from a second part decoded with another key
                encoded = "";
                encodedLength = "".length();
                segmentLength = '\u000b';
                position = -1;
                key = 70;
            }
            strings = decoded;
        }
    }

    @SourceMarker
    public static class Serializer extends JsonSerializer<TaggedProperties> {

        @Override
        public void serialize(TaggedProperties properties, JsonGenerator generator, SerializerProvider provider) throws IOException, JsonProcessingException {
            generator.writeStartObject();
            int mode = ClassAlias.getMode();
            generator.writeStringField(strings[2], properties.getTag());
            generator.writeStringField(strings[0], properties.getDisplayName());
            generator.writeFieldName(strings[1]);
            generator.writeStartObject();
            Enumeration entries = properties.keys();
            while (entries.hasMoreElements()) {
                String entry = entries.nextElement().toString();
                generator.writeStringField(entry, properties.getProperty(entry));
                if (mode == 0) {
                    return;
                }
            }
            generator.writeEndObject();
            generator.writeEndObject();
        }

        private static final String[] strings;

        static {
            String[] decoded = new String[3];
            int count = 0;
            String encoded = "";
            int encodedLength = "".length();
            char segmentLength = '\u000b';
            int position = -1;
            // every segment after the first is preceded by its length
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 95;
                            break;
                        case 1:
                            mask = 45;
                            break;
                        case 2:
                            mask = 30;
                            break;
                        case 3:
                            mask = 40;
                            break;
                        case 4:
                            mask = 114;
                            break;
                        case 5:
                            mask = 28;
                            break;
                        default:
                            mask = 109;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (53 ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                if ((position += segmentLength) >= encodedLength) {
                    break;
                }
                segmentLength = encoded.charAt(position);
            }
            strings = decoded;
        }
    }
}
