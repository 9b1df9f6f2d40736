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

    private static final Map<String, Object> PROPERTIES = Collections.singletonMap(decode(""), true);

    // Property name is stored XOR-encoded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (73 ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 125;
            case 1:
                return 94;
            case 2:
                return 78;
            case 3:
                return 97;
            case 4:
                return 29;
            case 5:
                return 40;
            default:
                return 78;
        }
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
