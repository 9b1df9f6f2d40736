package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.inet.mft.subsystems.web.ui.core.ApiListingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MarshalingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MultiPartFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.ObjectMapperProvider;
import com.elrorio.inet.mft.subsystems.web.ui.core.UserFeature;
import com.elrorio.util.ApplicationMarker;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Application;

@ApplicationMarker
public class RestFileApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES=new HashSet<>(Arrays.asList(
        RestFileServer.class,
        ObjectMapperProvider.class,
        MultiPartFeature.class, 
        MarshalingFeature.class,
        UserFeature.class,
        ApiListingFeature.class
    ));
    private static final Map<String, Object> PROPERTIES=Collections.singletonMap(
        decode("".toCharArray()), true);
    
    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

    @Override
    public Map<String, Object> getProperties() {
        return PROPERTIES;
    }

    // Removes the XOR mask from a stored string
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 102;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 49;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (27 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
