package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.inet.mft.subsystems.web.ui.core.ApiListingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MarshalingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MultiPartFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.ObjectMapperProvider;
import com.elrorio.inet.mft.subsystems.web.ui.core.UserFeature;
import com.elrorio.util.ComponentAnnotation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Application;

@ComponentAnnotation
public class RestFileApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES = new HashSet<>(
            Arrays.asList(RestFileServer.class,
                    ObjectMapperProvider.class, MultiPartFeature.class,
                    MarshalingFeature.class, UserFeature.class, ApiListingFeature.class));
    private static final Map<String, Object> PROPERTIES;

    // Decodes the property key and builds the application properties.
    static {
        char[] chars = "".toCharArray();
        int charCount = chars.length;
        int index = 0;
        int remaining = charCount;
        char[] buffer = chars;
        int key = 19;
        int state;
        if (charCount <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                int currentKey = key;
                char[] target = buffer;
                int position = index;
                while (true) {
                    char current = target[position];
                    int salt;
                    switch (index % 7) {
                        case 0:
                            salt = 77;
                            break;
                        case 1:
                            salt = 47;
                            break;
                        case 2:
                            salt = 51;
                            break;
                        case 3:
                            salt = 16;
                            break;
                        case 4:
                            salt = 117;
                            break;
                        case 5:
                            salt = 83;
                            break;
                        default:
                            salt = 49;
                            break;
                    }
                    target[position] = (char) (current ^ (currentKey ^ salt));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    currentKey = key;
                    target = buffer;
                    position = key;
                }
                state = 1;
                continue;
            }
            if (remaining <= index) {
                String propertyKey = new String(buffer).intern();
                PROPERTIES = Collections.singletonMap(propertyKey, true);
                break;
            }
            state = 0;
        }
    }

    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

    public Map<String, Object> getProperties() {
        return PROPERTIES;
    }
}
