package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.elrorio.util.ClassMarker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@ClassMarker
public class ClassDeserializer extends JsonDeserializer<Class> {
  private final Map<String, String> entries;
  private static final String errorMessageFormat;

  // each character is XOR-ed with a key cycling every seven characters
  static {
     char[] chars = "".toCharArray();
     int pos = 0;
     do {
        int key;
        switch (pos % 7) {
           case 0:
              key = 114;
              break;
           case 1:
              key = 122;
              break;
           case 2:
              key = 71;
              break;
           case 3:
              key = 56;
              break;
           case 4:
              key = 103;
              break;
           case 5:
              key = 22;
              break;
           default:
              key = 69;
              break;
        }
        chars[pos] = (char) (chars[pos] ^ (114 ^ key));
        pos++;
     } while (pos < chars.length);
     errorMessageFormat = new String(chars).intern();
  }

  public ClassDeserializer(ClassAlias... aliases) {
     this.entries = new HashMap<String, String>();
     this.initEntries(aliases);
  }

  @Override
  public Class deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
     String alias = (String)jsonParser.readValueAs(String.class);
     String dataClass = this.entries.get(alias);

     try {
        return Class.forName(dataClass != null ? dataClass : alias, false, ClassDeserializer.class.getClassLoader());
     } catch (ClassNotFoundException e) {
        throw new JsonMappingException(String.format(errorMessageFormat, alias), e);
     }
  }

  private void initEntries(ClassAlias[] aliases) {
     ClassAlias[] aliasArray = aliases;
     int length = aliases.length;
     String[] decodedNames = ClassAlias.getDecodedNames();
     int index = 0;
     String[] names = decodedNames;

     while(index < length) {
        ClassAlias classAlias = aliasArray[index];
        this.entries.put(classAlias.alias, classAlias.dataClass);
        ++index;
        if (names == null) {
           break;
        }
     }

  }
}
