package com.elrorio.inet.mft.subsystems.management.web.server;

import com.elrorio.inet.mft.subsystems.management.web.Resources;

import java.util.Locale;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.glassfish.hk2.api.Factory;
import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.server.ContainerException;

public class ResourcesFactory implements Factory<Resources> {

    private static final String RESOURCE_BUNDLE_PARAM;
    private final String bundleName;
    private final Locale locale;
    private static final String[] configStrings;

    // Unpacks the length-prefixed string constants.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 35;
        int position = -1;
        while (true) {
            position++;
            decoded[count++] = decode(packed.substring(position, position + segmentLength));
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        configStrings = decoded;
        RESOURCE_BUNDLE_PARAM = configStrings[1];
    }

    @Inject
    public ResourcesFactory(ServletContext context, HttpServletRequest request) {
        String name = context.getInitParameter(configStrings[2]);
        if (name == null || name.isEmpty()) {
            throw new ContainerException(String.format(configStrings[0], configStrings[1]));
        }
        bundleName = name;
        locale = request.getLocale();
    }

    @Override
    public Resources provide() {
        return new Resources(bundleName, locale);
    }

    @Override
    public void dispose(Resources instance) {
        // no op
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 121;
                    break;
                case 2:
                    mask = 92;
                    break;
                case 3:
                    mask = 46;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (7 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static class Binder extends AbstractBinder {

        private static String bundleParam;

        static {
            if (getBundleParam() == null) {
                setBundleParam("");
            }

        }

        @Override
        protected void configure() {
            bindFactory(ResourcesFactory.class).to(Resources.class);
        }

        public static void setBundleParam(String newBundleParam) {
            bundleParam = newBundleParam;
        }

        public static String getBundleParam() {
            return bundleParam;
        }
    }
}
