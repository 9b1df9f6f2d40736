package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.PropertiesBundle;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.glassfish.hk2.api.Factory;
import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.server.ContainerException;

public class ResourcesFactory implements Factory<Resources> {

    private static final String RESOURCE_BUNDLE_PARAM;


    private final ServletContext servletContext;
    private final HttpServletRequest request;
    private final String bundleName;
    private final User user;

    @Inject
    public ResourcesFactory(ServletContext servletContext, HttpServletRequest request, User user) {
        String bundleName = servletContext.getInitParameter(strings[2]);
        if (bundleName == null || bundleName.isEmpty()) {
            throw new ContainerException(String.format(strings[1], RESOURCE_BUNDLE_PARAM));
        }

        this.bundleName = bundleName;
        this.servletContext = servletContext;
        this.request = request;
        this.user = user;
    }

    @Override
    public Resources provide() {
        Locale locale = request.getLocale();
        ResourceBundle bundle = WebTools.loadResourceBundle(bundleName, locale);
        ResourceBundle defaultBundle = WebTools.loadDefaultResourceBundle(servletContext, locale);

        if (user != null) {
            try {
                PropertiesBundle fbundle = new PropertiesBundle(user.resourcesFor(locale));
                return new Resources(fbundle, new Resources(bundle, new Resources(defaultBundle)));
            } catch (OperationException e) {
            }
        }
        return new Resources(bundle, new Resources(defaultBundle));
    }

    @Override
    public void dispose(Resources instance) {
        //No need to dispose
    }

    public static class Binder extends AbstractBinder {

        @Override
        protected void configure() {
            bindFactory(ResourcesFactory.class).to(Resources.class);
        }
    }


    private static final String[] strings;

    static {
        // Decodes the length-prefixed, XOR-masked string table
        String data = "";
        int[] mask = {102, 24, 118, 11, 99, 87, 24};
        String[] decoded = new String[3];
        int count = 0;
        int start = 0;
        int chunkLength = 34;
        while (true) {
            char[] chars = data.substring(start, start + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (22 ^ mask[j % 7]));
            }
            decoded[count++] = new String(chars).intern();
            start += chunkLength;
            if (start >= data.length()) {
                break;
            }
            chunkLength = data.charAt(start);
            start++;
        }
        strings = decoded;
        RESOURCE_BUNDLE_PARAM = strings[0];
    }
}
