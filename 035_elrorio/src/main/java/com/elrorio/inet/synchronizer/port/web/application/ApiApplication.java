package com.elrorio.inet.synchronizer.port.web.application;

import com.elrorio.inet.synchronizer.adapter.web.ApiServer;
import com.elrorio.inet.synchronizer.adapter.web.protocol.marshaling.ObjectMapperFactory;
import com.elrorio.inet.synchronizer.port.web.filter.CacheControlResponseFilter;
import com.elrorio.inet.synchronizer.port.web.filter.DefaultResponseFilter;
import com.elrorio.inet.synchronizer.port.web.filter.FrameOptionsResponseFilter;
import com.elrorio.inet.synchronizer.port.web.filter.HttpStrictTransportResponseFilter;
import com.elrorio.util.ClassSets;
import com.elrorio.util.ManagedComponent;
import com.elrorio.util.Preconditions;
import com.wordnik.swagger.config.ConfigFactory;
import com.wordnik.swagger.config.ScannerFactory;
import com.wordnik.swagger.config.SwaggerConfig;
import com.wordnik.swagger.jaxrs.config.DefaultJaxrsScanner;
import com.wordnik.swagger.jaxrs.listing.ApiDeclarationProvider;
import com.wordnik.swagger.jaxrs.listing.ApiListingResource;
import com.wordnik.swagger.jaxrs.listing.ApiListingResourceJSON;
import com.wordnik.swagger.jaxrs.listing.ResourceListingProvider;
import com.wordnik.swagger.jaxrs.reader.DefaultJaxrsApiReader;
import com.wordnik.swagger.reader.ClassReaders;

import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

/**
 * A JAX-RS {@link javax.ws.rs.core.Application} that activates the API server.
 */
@ApplicationPath("api")
@ManagedComponent
public class ApiApplication extends Application {

    private static final String[] STRINGS;

    // Decodes the packed string table used by the constructor.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0003';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 124;
                        break;
                    case 3:
                        key = 56;
                        break;
                    case 4:
                        key = 126;
                        break;
                    case 5:
                        key = 101;
                        break;
                    default:
                        key = 56;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (15 ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        STRINGS = decoded;
    }

    private final static Set<Class<?>> PROVIDER_CLASSES = ClassSets.setOf(
            DefaultResponseFilter.class,
            ApiServer.class,
            ObjectMapperFactory.class,
            MultiPartFeature.class,
            ApiListingResource.class,
            ApiListingResourceJSON.class,
            ApiDeclarationProvider.class,
            ResourceListingProvider.class,
            CacheControlResponseFilter.class,
            HttpStrictTransportResponseFilter.class,
            FrameOptionsResponseFilter.class
    );

    /**
     * Initializes Swagger configuration.
     */
    public ApiApplication() {
        SwaggerConfig swaggerConfig = new SwaggerConfig();
        boolean enabled = PageApplication.getEnabled();
        swaggerConfig.setApiVersion(STRINGS[0]);
        swaggerConfig.setBasePath(STRINGS[1]);
        ConfigFactory.setConfig(swaggerConfig);
        ScannerFactory.setScanner(new DefaultJaxrsScanner());
        ClassReaders.setReader(new DefaultJaxrsApiReader());
        if (Preconditions.getState() != null) {
            PageApplication.setEnabled(!enabled);
        }
    }

    /**
     * Returns the API server class along with the other provider classes.
     *
     * @return set of provider classes
     */
    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }
}
