package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.message.CacheControlFilter;
import com.elrorio.inet.mft.subsystems.web.ui.api.webtheme.UrlBrandingRequestFilter;
import com.elrorio.inet.mft.subsystems.web.ui.core.CredentialsAuthFilter;
import com.elrorio.inet.mft.subsystems.web.ui.core.DropZoneFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.FreemarkerFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MarshalingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.MultiPartFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.ObjectMapperProvider;
import com.elrorio.inet.mft.subsystems.web.ui.core.UserFeature;
import com.elrorio.inet.mft.subsystems.web.ui.view.storage.DocumentViewerResource;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Application;

public class PageApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES = new HashSet<>(Arrays.asList(
            FreemarkerFeature.class,
            MarshalingFeature.class,
            MultiPartFeature.class,

            UserFeature.class,
            DropZoneFeature.class,

            CredentialsAuthFilter.class,
            UrlBrandingRequestFilter.class,
            CacheControlFilter.class,

            ObjectMapperProvider.class,
            PageServer.class,
            DashboardPageResource.class,
            DocumentViewerResource.class
    ));

    private static final Map<String, Object> PROPERTIES;

    // Decodes the property name enabled for the application.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 96;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (127 ^ mask));
            index++;
        } while (index < chars.length);
        PROPERTIES = Collections.singletonMap(new String(chars).intern(), true);
    }

    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

    @Override
    public Map<String, Object> getProperties() {
        return PROPERTIES;
    }
}
