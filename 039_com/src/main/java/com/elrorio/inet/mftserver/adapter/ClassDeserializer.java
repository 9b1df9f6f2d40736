/*
 * Turns a JSON string into a Class object: the text is looked up in an alias map filled once by
 * the constructor, and if no alias matches it is loaded directly as a class name. A missing class
 * becomes a JsonMappingException whose message comes from a format string built once in the static
 * block. The instance holds no state beyond that map.
 */
package com.elrorio.inet.mftserver.adapter;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.elrorio.util.BeanMarker;
import com.elrorio.util.Parameters;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@BeanMarker
public class ClassDeserializer extends JsonDeserializer<Class> {

    /**
     * Maps each alias to a class name; it is filled only in the constructor and only read
     * afterwards, and HashMap.put lets a repeated alias replace the earlier entry.
     */
    private final Map<String, String> entries = new HashMap<>();

    public ClassDeserializer(ClassAlias... classAliases) {
        initEntries(classAliases);
    }

    @Override
    public Class deserialize(JsonParser jsonParser, DeserializationContext deserializationContext)
            throws IOException, JsonProcessingException {

        // The token is read as a String, so the JSON value has to be a string that Jackson can
        // read as one.
        String alias = jsonParser.readValueAs(String.class);
        String className = entries.get(alias);

        try {
            // An alias hit wins; otherwise the raw text is tried as a class name, so
            // "java.lang.String" with no alias entry still loads String. Class.forName also
            // initializes the loaded class.
            return className != null ? Class.forName(className) :  Class.forName(alias);
        } catch (ClassNotFoundException e) {
            // The unresolved text is put into the message and the original exception is kept as
            // the cause.
            throw new JsonMappingException(String.format(errorMessageFormat, alias), e);
        }
    }

    private void initEntries(ClassAlias[] classAliases) {
        Parameters[] parameters = ClassAlias.getParameters();
        for (ClassAlias classAlias : classAliases) {
            entries.put(classAlias.alias, classAlias.dataClass);
            // Only the first alias is registered when no parameters are set.
            if (parameters == null) {
                break;
            }
        }
    }

    /**
     * Assigned once in the static block, before any instance exists, so deserialize can always
     * format with it.
     */
    private static final String errorMessageFormat;

    // Decodes the error message format.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 94;
                    break;
                case 5:
                    mask = 15;
                    break;
                default:
                    mask = 63;
                    break;
            }
            // Each char is XORed with a value chosen by its index modulo 7, so the same seven-step
            // cycle repeats across the whole text.
            chars[index] = (char) (chars[index] ^ (120 ^ mask));
            index++;
        } while (index < chars.length);
        errorMessageFormat = new String(chars).intern();
    }
}
