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
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Provides Jackson serializer and deserializer for {@link TaggedProperties}
 */
@ApplicationMarker
public class TaggedPropertiesCodec {

    private static final String TAG_FIELD;

    private static final String DISPLAY_NAME_FIELD;

    private static final String PROPERTIES_FIELD;

    private TaggedPropertiesCodec() {

    }

    /**
     * Deserializer for {@link TaggedProperties}
     */
    @ApplicationMarker
    public static class Deserializer extends JsonDeserializer<TaggedProperties> {

        private static final String[] fieldNames;

        @Override
        public TaggedProperties deserialize(JsonParser p, DeserializationContext ctx) throws IOException, JsonProcessingException {
            String tag = null;
            String displayName = null;
            Properties properties = null;

            Parameters[] guard = ClassAlias.getParameters();

            String checkedTag;
            while (true) {
                if (p.nextToken() != JsonToken.END_OBJECT) {
                    String name = p.getCurrentName();

                    checkedTag = fieldNames[0];
                    // without parameters reading stops at the first field
                    if (guard == null) {
                        break;
                    }

                    if (checkedTag.equals(name)) {
                        tag = p.nextTextValue();
                        continue;
                    }

                    if (fieldNames[2].equals(name)) {
                        displayName = p.nextTextValue();
                        continue;
                    }

                    if (fieldNames[1].equals(name)) {
                        properties = new Properties();

                        p.nextToken();
                        while (p.nextToken() != JsonToken.END_OBJECT) {
                            String key = p.getText();
                            p.nextToken();
                            properties.put(key, p.getText());
                        }
                    }
                    continue;
                }
                checkedTag = tag;
                break;
            }
            if (checkedTag != null && displayName != null && properties != null) {
                return new TaggedProperties(tag, displayName, properties);
            }
            throw new IllegalStateException(fieldNames[3]);
        }

        static {
            String[] fieldNames1 = new String[4];
            int off = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\u0003';
            int pos = -1;
            int seed = 102;
            boolean secondPart = false;
            while (true) {
                pos++;
                char[] c1 = data.substring(pos, pos + chunkLength).toCharArray();
                int i1 = 0;
                do {
                    char c2 = c1[i1];
                    int mask;
                    switch (i1 % 7) {
                        case 0:
                            mask = 3;
                            break;
                        case 1:
                            mask = 26;
                            break;
                        case 2:
                            mask = 36;
                            break;
                        case 3:
                            mask = 37;
                            break;
                        case 4:
                            mask = 6;
                            break;
                        case 5:
                            mask = 18;
                            break;
                        default:
                            mask = 33;
                    }

                    c1[i1] = (char) (c2 ^ (seed ^ mask));
                    ++i1;
                } while (i1 < c1.length);

                fieldNames1[off++] = new String(c1).intern();
                if ((pos += chunkLength) < dataLength) {
                    chunkLength = data.charAt(pos);
                    continue;
                }
                if (secondPart) {
                    break;
                }
                // the remaining names come from a second block with another seed
                secondPart = true;
                data = "";
                dataLength = "".length();
                chunkLength = '\u000b';
                pos = -1;
                seed = 18;
            }

            fieldNames = fieldNames1;
        }
    }

    /**
     * Serializer for {@link TaggedProperties}
     */
    @ApplicationMarker
    public static class Serializer extends JsonSerializer<TaggedProperties> {

        private static final String[] fieldNames;

        @Override
        public void serialize(TaggedProperties value, JsonGenerator gen, SerializerProvider provider) throws IOException, JsonProcessingException {
            gen.writeStartObject();
            gen.writeStringField(fieldNames[0], value.getTag());
            gen.writeStringField(fieldNames[2], value.getDisplayName());
            gen.writeFieldName(fieldNames[1]);
            Parameters[] guard = ClassAlias.getParameters();
            gen.writeStartObject();

            for (Enumeration<Object> e = value.keys(); e.hasMoreElements(); ) {
                String k = e.nextElement().toString();
                gen.writeStringField(k, value.getProperty(k));
                if (guard == null) {
                    return;
                }
            }

            gen.writeEndObject();
            gen.writeEndObject();
        }

        static {
            String[] fieldNames1 = new String[3];
            int off = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\u0003';
            int pos = -1;
            while (true) {
                pos++;
                char[] c1 = data.substring(pos, pos + chunkLength).toCharArray();
                int i1 = 0;
                do {
                    char c2 = c1[i1];
                    int mask;
                    switch (i1 % 7) {
                        case 0:
                            mask = 65;
                            break;
                        case 1:
                            mask = 95;
                            break;
                        case 2:
                            mask = 84;
                            break;
                        case 3:
                            mask = 123;
                            break;
                        case 4:
                            mask = 1;
                            break;
                        case 5:
                            mask = 124;
                            break;
                        default:
                            mask = 104;
                    }

                    c1[i1] = (char) (c2 ^ (23 ^ mask));
                    ++i1;
                } while (i1 < c1.length);

                fieldNames1[off++] = new String(c1).intern();
                if ((pos += chunkLength) < dataLength) {
                    chunkLength = data.charAt(pos);
                    continue;
                }
                break;
            }

            fieldNames = fieldNames1;
        }
    }

    static {
        String[] fieldNames1 = new String[3];
        int off = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        while (true) {
            pos++;
            char[] c1 = data.substring(pos, pos + chunkLength).toCharArray();
            int i1 = 0;
            do {
                char c2 = c1[i1];
                int mask;
                switch (i1 % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 29;
                }

                c1[i1] = (char) (c2 ^ (25 ^ mask));
                ++i1;
            } while (i1 < c1.length);

            fieldNames1[off++] = new String(c1).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            break;
        }

        PROPERTIES_FIELD = fieldNames1[0];
        TAG_FIELD = fieldNames1[1];
        DISPLAY_NAME_FIELD = fieldNames1[2];
    }
}
