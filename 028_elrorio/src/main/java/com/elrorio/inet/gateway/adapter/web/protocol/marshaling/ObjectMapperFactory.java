package com.elrorio.inet.gateway.adapter.web.protocol.marshaling;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.elrorio.inet.gateway.operation.application.GatewayUpdateServiceConfiguration;
import com.elrorio.inet.gateway.operation.database.DatabaseConfiguration;
import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration;
import com.elrorio.inet.gateway.operation.log.DatabaseLogRecordRepositoryConfiguration;
import com.elrorio.util.Internal;

import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;

@Provider
@Internal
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

        SimpleModule module = new SimpleModule();
        module.setMixInAnnotation(EmailServiceConfiguration.class,
            PasswordAwareConfigurationMixIn.class
        );
        module.setMixInAnnotation(DatabaseConfiguration.class,
            PasswordAwareConfigurationMixIn.class
        );
        module.setMixInAnnotation(GatewayUpdateServiceConfiguration.BackupDatabaseConfiguration.class,
            PasswordAwareConfigurationMixIn.class
        );
        module.setMixInAnnotation(DatabaseLogRecordRepositoryConfiguration.class,
            PasswordAwareConfigurationMixIn.class
        );
        commonMapper.registerModule(module);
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
        return name.startsWith(swaggerPrefixes[1]) || name.startsWith(swaggerPrefixes[0]);
    }

    private static final String[] swaggerPrefixes;

    // Decodes the encoded string constants, stored as length-prefixed chunks.
    static {
        String[] decoded = new String[2];
        int decodedOffset = 0;
        String encoded = "";
        int length = encoded.length();
        int chunkLength = 5;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int offset = 0;
            do {
                int key;
                switch (offset % 7) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 125;
                        break;
                    case 2:
                        key = 28;
                        break;
                    case 3:
                        key = 63;
                        break;
                    case 4:
                        key = 75;
                        break;
                    case 5:
                        key = 18;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[offset] ^= 65 ^ key;
                offset++;
            } while (offset < chars.length);
            decoded[decodedOffset++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        swaggerPrefixes = decoded;
    }

}
