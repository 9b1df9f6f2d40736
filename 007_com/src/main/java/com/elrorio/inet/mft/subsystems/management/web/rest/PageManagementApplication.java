package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.management.web.server.FreemarkerFeature;
import com.elrorio.inet.mft.subsystems.web.ui.api.ValidationExceptionMapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class PageManagementApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES = new HashSet<>(Arrays.asList(
            FreemarkerFeature.class,
            MultiPartFeature.class,
            ValidationExceptionMapper.class,
            RestOperationExceptionMapper.class,
            PageManagementServer.class
    ));

    private static final Map<String, Object> PROPERTIES = Collections.singletonMap(
            decode("".toCharArray()), true
    );

    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

    @Override
    public Map<String, Object> getProperties() {
        return PROPERTIES;
    }

    // Restores a string constant that is stored in encoded form
    private static String decode(char[] chars) {
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 100;
                    break;
                case 4:
                    key = 34;
                    break;
                case 5:
                    key = 126;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (65 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
