package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.ResourcesRequest;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesBundle;

import java.util.Locale;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.function.Supplier;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.server.ContainerException;

public class ResourcesFactory implements Supplier<Resources> {

    private static final String RESOURCE_BUNDLE_PARAM;

    private final ServletContext servletContext;

    private final String bundleName;

    private final Locale locale;

    private final User user;

    private static final String[] STRINGS;

    static {
        // Decodes the packed string table: the first entry has a fixed length,
        // every following entry is prefixed with its length.
        String packed = "";
        int[] masks = {59, 11, 105, 57, 80, 92, 126};
        String[] strings = new String[3];
        int count = 0;
        int length = '"';
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (20 ^ masks[j % 7]));
            }
            strings[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                break;
            }
            length = packed.charAt(start);
            start++;
        }
        STRINGS = strings;
        RESOURCE_BUNDLE_PARAM = STRINGS[0];
    }

    @Inject
    public ResourcesFactory(ServletContext servletContext, HttpServletRequest request, User user) {
        this.bundleName = Optional.of(STRINGS[2])
            .map(servletContext::getInitParameter)
            .filter(s -> !s.isEmpty())
            .orElseThrow(() -> new ContainerException(String.format(STRINGS[1], RESOURCE_BUNDLE_PARAM)));
        this.locale = request.getLocale();
        this.servletContext = servletContext;
        this.user = user;
    }

    @Override
    public Resources get() {
        ResourceBundle preferenceBundle = WebTools.loadResourceBundle(bundleName, locale);
        Resources resources = new Resources(preferenceBundle, loadDefaultResources(locale));
        try {
            if (user != null) {
                TaggedProperties userResources = user.resourcesFor(locale);
                resources = new Resources(new TaggedPropertiesBundle(userResources), resources);
            }
        } catch (OperationException ignored) {
            // keep the resources without the user's own ones
        }
        return resources;
    }

    private Resources loadDefaultResources(Locale locale) {
        ResourceBundle resources = WebTools.loadDefaultResourceBundle(servletContext, locale);
        try {
            String lang = locale.getLanguage();
            TaggedProperties[] allLocalesProperties = WebTools.getWebAppContext(servletContext)
                .getApplicationContext()
                .post(new ResourcesRequest())
                .getProperties();
            TaggedProperties properties = Stream.of(allLocalesProperties)
                .filter(bundle -> lang.equals(new Locale(bundle.getTag()).getLanguage()))
                .findFirst()
                .orElseGet(() -> Stream.of(allLocalesProperties)
                    .filter(bundle -> "".equals(bundle.getTag()))
                    .findFirst()
                    .orElseThrow(IllegalArgumentException::new));
            return new Resources(new TaggedPropertiesBundle(properties), new Resources(resources));
        } catch (Exception e) {
            return new Resources(resources);
        }
    }

    public static class Binder extends AbstractBinder {

        @Override
        protected void configure() {
            bindFactory(ResourcesFactory.class).to(Resources.class);
        }

    }

}
