package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.inet.mft.subsystems.web.ui.core.ApiListingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MarshalingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MultiPartFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.ObjectMapperProvider;
import com.elrorio.inet.mft.subsystems.web.ui.core.UserFeature;
import com.elrorio.util.ClassMarker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Application;

@ClassMarker
public class RestFileApplication extends Application {

    // Decodes the property key and builds the properties map
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 100;
                    break;
                case 4:
                    key = 81;
                    break;
                case 5:
                    key = 66;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (4 ^ key));
            index++;
        } while (index < chars.length);
        PROPERTIES = Collections.singletonMap(new String(chars).intern(), Boolean.TRUE);
    }

    private static final Set<Class<?>> PROVIDER_CLASSES = new HashSet<Class<?>>(Arrays.asList(
      RestFileServer.class,
      ObjectMapperProvider.class,
      MultiPartFeature.class,
      MarshalingFeature.class,
      UserFeature.class,
      ApiListingFeature.class
    ));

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
