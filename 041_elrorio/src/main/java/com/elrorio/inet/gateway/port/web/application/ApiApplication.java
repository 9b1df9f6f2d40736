package com.elrorio.inet.gateway.port.web.application;

import com.elrorio.inet.gateway.adapter.web.ApiServer;
import com.elrorio.inet.gateway.adapter.web.protocol.marshaling.ObjectMapperFactory;
import com.elrorio.inet.gateway.port.web.filter.CacheControlResponseFilter;
import com.elrorio.inet.gateway.port.web.filter.FrameOptionsResponseFilter;
import com.elrorio.inet.gateway.port.web.filter.HttpStrictTransportResponseFilter;
import com.elrorio.inet.gateway.port.web.filter.ResponseHeaderFilter;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.MapBuilder;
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

import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

/**
 * JAX-RS {@link Application} exposing {@link ApiServer} together with its Swagger listing.
 */
@ApplicationMarker
public class ApiApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES;

    private static final String[] swaggerSettings;

    static {
        // Decodes the encoded string table: each chunk is preceded by its length.
        String[] strings = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 37;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (82 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            break;
        }
        swaggerSettings = strings;
        PROVIDER_CLASSES = MapBuilder.setOf(new Class[]{
                ResponseHeaderFilter.class,
                ApiServer.class,
                ObjectMapperFactory.class,
                MultiPartFeature.class,
                ApiListingResource.class,
                ApiListingResourceJSON.class,
                ApiDeclarationProvider.class,
                ResourceListingProvider.class,
                CacheControlResponseFilter.class,
                HttpStrictTransportResponseFilter.class,
                FrameOptionsResponseFilter.class});
    }

    public ApiApplication() {
        int bootState = PageApplication.getBootState();

        SwaggerConfig config = new SwaggerConfig();
        config.setApiVersion(swaggerSettings[1]);
        config.setBasePath(swaggerSettings[0]);
        ConfigFactory.setConfig(config);

        ScannerFactory.setScanner(new DefaultJaxrsScanner());

        ClassReaders.setReader(new DefaultJaxrsApiReader());

        if (Preconditions.Flow.getFlags() == null) {
            bootState++;
            PageApplication.setBootState(bootState);
        }
    }

    /* (non-Javadoc)
     * @see javax.ws.rs.core.Application#getClasses()
     */
    @Override
    public Set<Class<?>> getClasses() {

        return PROVIDER_CLASSES;
    }
}
