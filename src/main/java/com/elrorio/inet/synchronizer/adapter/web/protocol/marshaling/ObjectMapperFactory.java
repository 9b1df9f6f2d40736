package com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.util.EntryPointMarker;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

@Provider
@EntryPointMarker
public class ObjectMapperFactory implements ContextResolver<ObjectMapper> {

    private final ObjectMapper commonMapper;
    private final ObjectMapper swaggerMapper;


    public ObjectMapperFactory() {
        commonMapper = new ObjectMapper();
        initCommonMapper();
        swaggerMapper = new ObjectMapper();
        initSwaggerMapper();
    }


    @Override
    public ObjectMapper getContext(Class<?> type) {
        return swaggerClass(type) ? swaggerMapper : commonMapper;
    }


    private void initCommonMapper() {
        commonMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        commonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }


    private void initSwaggerMapper() {
        swaggerMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        swaggerMapper.setSerializationInclusion(JsonInclude.Include.NON_DEFAULT);
        swaggerMapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        swaggerMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        swaggerMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }


    private boolean swaggerClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith(swaggerPackagePrefixes[0]) || name.startsWith(swaggerPackagePrefixes[1]);
    }


    private final static String[] swaggerPackagePrefixes;


    static {
        String[] prefixes = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 12;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (111 ^ (index % 7 == 0 ? 88 : (index % 7 == 1 ? 51 : (index % 7 == 2 ? 47 : (index % 7 == 3 ? 74 : (index % 7 == 4 ? 29 : (index % 7 == 5 ? 102 : 104))))))));
                index++;
            } while (index < chars.length);
            prefixes[count++] = new String(chars).intern();
            if ((position = position + chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        swaggerPackagePrefixes = prefixes;
    }

}
