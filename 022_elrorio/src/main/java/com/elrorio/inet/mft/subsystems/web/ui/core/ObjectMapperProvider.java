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
public class ObjectMapperProvider implements ContextResolver<ObjectMapper> {

    private static final String[] swaggerPrefixes;

    static {
        // Decodes the length-prefixed, XOR-masked string table
        String data = "";
        int[] mask = {83, 11, 122, 118, 79, 113, 103};
        String[] decoded = new String[2];
        int count = 0;
        int start = 0;
        int chunkLength = 12;
        while (true) {
            char[] chars = data.substring(start, start + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (1 ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            start += chunkLength;
            if (start >= data.length()) {
                break;
            }
            chunkLength = data.charAt(start);
            start++;
        }
        swaggerPrefixes = decoded;
    }

    private final ObjectMapper commonMapper;
    private final ObjectMapper swaggerMapper;


    {
        commonMapper = new ObjectMapper();
        commonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        int resetFlag = Resources.getLimit();
        commonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        commonMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        commonMapper.enable(MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS);
        commonMapper.getFactory().setCharacterEscapes(new HtmlCharacterEscapes());
        commonMapper.addMixIn(Form.class, FormMixIn.class);
        swaggerMapper = new ObjectMapper();
        swaggerMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        swaggerMapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT);
        swaggerMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        swaggerMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        swaggerMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        if (resetFlag == 0) {
            Parameters.setFlags(new int[3]);
        }
    }


    @Override
    public ObjectMapper getContext(Class<?> aClass) {
        return isSwaggerType(aClass) ? swaggerMapper : commonMapper;
    }

    private boolean isSwaggerType(final Class<?> aClass) {
        final String name = aClass.getName();
        return name.startsWith(swaggerPrefixes[0]) || name.startsWith(swaggerPrefixes[1]);
    }
}
