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

  private TaggedPropertiesCodec() {
  }

  private static final String TAG_FIELD, DISPLAY_NAME_FIELD, PROPERTIES_FIELD;

  static {
    // Decodes the field names from the packed string.
    String[] strings = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    int chunkLength = '\n';
    int index = -1;
    while (true) {
      index++;
      char[] chars = packed.substring(index, index + chunkLength).toCharArray();
      int position = 0;
      do {
        int key;
        switch (position % 7) {
          case 0:
            key = 21;
            break;
          case 1:
            key = 23;
            break;
          case 2:
            key = 99;
            break;
          case 3:
            key = 54;
            break;
          case 4:
            key = 113;
            break;
          case 5:
            key = 15;
            break;
          default:
            key = 13;
            break;
        }
        chars[position] = (char) (chars[position] ^ (50 ^ key));
        position++;
      } while (position < chars.length);
      strings[count++] = new String(chars).intern();
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      break;
    }
    TAG_FIELD = strings[1];
    PROPERTIES_FIELD = strings[0];
    DISPLAY_NAME_FIELD = strings[2];
  }

  @ApplicationMarker
  public static class Serializer extends JsonSerializer<TaggedProperties> {

    private static final String[] fieldNames;

    static {
      // Decodes the field names from the packed string.
      String[] strings = new String[3];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int chunkLength = '\n';
      int index = -1;
      while (true) {
        index++;
        char[] chars = packed.substring(index, index + chunkLength).toCharArray();
        int position = 0;
        do {
          int key;
          switch (position % 7) {
            case 0:
              key = 33;
              break;
            case 1:
              key = 46;
              break;
            case 2:
              key = 77;
              break;
            case 3:
              key = 89;
              break;
            case 4:
              key = 52;
              break;
            case 5:
              key = 126;
              break;
            default:
              key = 70;
              break;
          }
          chars[position] = (char) (chars[position] ^ (27 ^ key));
          position++;
        } while (position < chars.length);
        strings[count++] = new String(chars).intern();
        if ((index += chunkLength) < packedLength) {
          chunkLength = packed.charAt(index);
          continue;
        }
        break;
      }
      fieldNames = strings;
    }

    @Override
    public void serialize(TaggedProperties taggedProperties, JsonGenerator jsonGenerator,
        SerializerProvider serializerProvider) throws IOException, JsonProcessingException {
      jsonGenerator.writeStartObject();

      jsonGenerator.writeStringField(fieldNames[1], taggedProperties.getTag());
      jsonGenerator.writeStringField(fieldNames[2], taggedProperties.getDisplayName());
      Properties properties = taggedProperties;
      String[] aliases = ClassAlias.getDecodedNames();

      jsonGenerator.writeFieldName(fieldNames[0]);
      jsonGenerator.writeStartObject();
      for (Enumeration e = properties.keys(); e.hasMoreElements();) {
        String key = e.nextElement().toString();
        jsonGenerator.writeStringField(key, properties.getProperty(key));
        if (aliases == null) return;
      }
      jsonGenerator.writeEndObject();

      jsonGenerator.writeEndObject();
    }

  }

  @ApplicationMarker
  public static class Deserializer extends JsonDeserializer<TaggedProperties> {

    private static final String[] fieldNames;

    static {
      // Decodes the field names from two packed strings, each with its own xor base.
      String[] strings = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      int chunkLength = '\n';
      int index = -1;
      int base = 85;
      boolean secondPart = false;
      while (true) {
        index++;
        char[] chars = packed.substring(index, index + chunkLength).toCharArray();
        int position = 0;
        do {
          int key;
          switch (position % 7) {
            case 0:
              key = 84;
              break;
            case 1:
              key = 122;
              break;
            case 2:
              key = 85;
              break;
            case 3:
              key = 13;
              break;
            case 4:
              key = 26;
              break;
            case 5:
              key = 98;
              break;
            default:
              key = 81;
              break;
          }
          chars[position] = (char) (chars[position] ^ (base ^ key));
          position++;
        } while (position < chars.length);
        strings[count++] = new String(chars).intern();
        if ((index += chunkLength) < packedLength) {
          chunkLength = packed.charAt(index);
          continue;
        }
        if (secondPart) break;
        packed = "";
        packedLength = "".length();
        chunkLength = '\u000b';
        index = -1;
        base = 84;
        secondPart = true;
      }
      fieldNames = strings;
    }

    @Override
    public TaggedProperties deserialize(JsonParser jsonParser, DeserializationContext context)
        throws IOException, JsonProcessingException {

      String tag = null, displayName = null;
      Properties properties = null;
      String[] aliases = ClassAlias.getDecodedNames();
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String name = jsonParser.getCurrentName();
        if (aliases == null) break;
        if (fieldNames[3].equals(name)) {
          tag = jsonParser.nextTextValue();
          if (aliases != null) continue;
        }
        if (fieldNames[2].equals(name)) {
          displayName = jsonParser.nextTextValue();
          if (aliases != null) continue;
        }
        if (fieldNames[0].equals(name)) {
          properties = new Properties();
          jsonParser.nextToken();
          while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            name = jsonParser.getText();
            jsonParser.nextToken();
            properties.put(name, jsonParser.getText());
          }
        }
      }
      if (tag != null && displayName != null && properties != null)
        return new TaggedProperties(tag, displayName, properties);

      throw new IllegalStateException(fieldNames[1]);
    }

  }

}
