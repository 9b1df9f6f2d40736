package com.elrorio.inet.gateway.port.web.application;

import com.elrorio.inet.gateway.adapter.web.ApiServer;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ObjectMapperFactory;
import com.elrorio.inet.gateway.port.web.filter.CacheControlResponseFilter;
import com.elrorio.inet.gateway.port.web.filter.FrameOptionsResponseFilter;
import com.elrorio.inet.gateway.port.web.filter.HttpStrictTransportResponseFilter;
import com.elrorio.inet.gateway.port.web.filter.WebFilterProvider;
import com.elrorio.util.CollectionHelper;
import com.elrorio.util.Internal;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

@Internal
public class ApiApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES = CollectionHelper.toLinkedHashSet(new Class<?>[]{
            WebFilterProvider.class,
            ApiServer.class,
            ObjectMapperFactory.class,
            MultiPartFeature.class,
            CacheControlResponseFilter.class,
            HttpStrictTransportResponseFilter.class,
            FrameOptionsResponseFilter.class,
            EncryptionFeature.class,
            SwaggerFeature.class
    });

    private static final Map<String, Object> PROPERTIES = Collections.singletonMap(
            unmask(""),
            true
    );

    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

    @Override
    public Map<String, Object> getProperties() {
        return PROPERTIES;
    }

    // Reverses the XOR masking of an embedded string
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 41;
                    break;
                case 5:
                    key = 46;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (85 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
