package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.Parameters;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

@Provider
public class ObjectMapperProvider
        implements ContextResolver<ObjectMapper> {

    private final ObjectMapper commonMapper;
    private final ObjectMapper swaggerMapper;

    private static final String[] swaggerTypePrefixes;

    // Decodes the class's string table.
    static {
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        decoding: while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int offset = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seed = 91;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentSeed = seed;
                    char[] target = buffer;
                    int targetIndex = offset;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int mask = currentSeed;
                        char current = target[targetIndex];
                        int salt;
                        switch (offset % 7) {
                            case 0:
                                salt = 39;
                                break;
                            case 1:
                                salt = 47;
                                break;
                            case 2:
                                salt = 14;
                                break;
                            case 3:
                                salt = 68;
                                break;
                            case 4:
                                salt = 97;
                                break;
                            case 5:
                                salt = 85;
                                break;
                            default:
                                salt = 89;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (mask ^ salt));
                        offset++;
                        if (seed != 0) {
                            break;
                        }
                        currentSeed = seed;
                        target = buffer;
                        targetIndex = seed;
                    }
                    state = 1;
                    continue;
                }
                int end = limit;
                char[] source = buffer;
                int seedCopy = seed;
                limit = end;
                if (end <= offset) {
                    String decoded = new String(buffer).intern();
                    int decodedLimit = limit;
                    strings[index++] = decoded;
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    swaggerTypePrefixes = strings;
                    break decoding;
                }
                state = 0;
            }
        }
    }

    public ObjectMapperProvider() {
        commonMapper = new ObjectMapper();
        this.commonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        String[] strings = Resources.getResourceKeys();
        commonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        commonMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);

        this.commonMapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);
        commonMapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());
        String[] ourStringType = strings;

        commonMapper.addMixIn(Form.class, FormMixIn.class);

        swaggerMapper = new ObjectMapper();
        swaggerMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        swaggerMapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT);
        swaggerMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        swaggerMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        swaggerMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        if (ourStringType == null) {
            Parameters.setFlags(new int[2]);
        }
    }

    @Override
    public ObjectMapper getContext(Class<?> type) {
        if (isSwaggerType(type)) {
            return swaggerMapper;
        } else {
            return commonMapper;
        }
    }

    private boolean isSwaggerType(Class type) {
        String name = type.getName();
        String[] strings = swaggerTypePrefixes;
        return name.startsWith(strings[1])
                || name.startsWith(strings[0]);
    }

}
