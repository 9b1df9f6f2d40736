package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.inet.mft.subsystems.web.ui.core.ApiListingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MarshalingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MultiPartFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.ObjectMapperProvider;
import com.elrorio.inet.mft.subsystems.web.ui.core.UserFeature;
import com.elrorio.util.ActionAnnotation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Application;

@ActionAnnotation
public class RestFileApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES;

    static {
        // decodes the property name
        char[] chars = ""
                .toCharArray();
        int pos = 0;
        do {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 18;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (98 ^ mask));
            pos++;
        } while (pos < chars.length);
        String propertyName = new String(chars).intern();
        PROVIDER_CLASSES = new HashSet<Class<?>>(Arrays.<Class<?>>asList(RestFileServer.class, ObjectMapperProvider.class, MultiPartFeature.class, MarshalingFeature.class, UserFeature.class, ApiListingFeature.class));
        PROPERTIES = Collections.<String, Object>singletonMap(propertyName, true);
    }

    private static final Map<String, Object> PROPERTIES;

    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

    @Override
    public Map<String, Object> getProperties() {
        return PROPERTIES;
    }
}
