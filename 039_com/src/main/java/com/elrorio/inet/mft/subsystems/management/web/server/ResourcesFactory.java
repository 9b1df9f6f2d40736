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

    private static final String[] strings;

    // Decodes the length-prefixed, XOR-masked string constants of this class.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '"';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (80 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
        RESOURCE_BUNDLE_PARAM = strings[2];
    }

    @Inject
    public ResourcesFactory(ServletContext context, HttpServletRequest request) {
        bundleName = context.getInitParameter(strings[0]);
        if (bundleName == null || bundleName.isEmpty()) {
            throw new ContainerException(String.format(strings[1], RESOURCE_BUNDLE_PARAM));
        }
        locale = request.getLocale();
    }

    @Override
    public Resources provide() {
        return new Resources(bundleName, locale);
    }

    @Override
    public void dispose(Resources resources) {
    }

    public static class Binder extends AbstractBinder {
        protected void configure() {
            bindFactory(ResourcesFactory.class).to(Resources.class);
        }
    }
}
