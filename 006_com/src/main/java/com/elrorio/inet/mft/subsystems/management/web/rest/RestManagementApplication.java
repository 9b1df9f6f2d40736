/*
 * Configures a JAX-RS application by giving the runtime a fixed set of feature, provider and
 * resource classes through getClasses and a one-entry property map through getProperties. Both
 * collections are built once in static initializers when the class loads, so every call returns
 * the same instances.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.subsystems.management.web.server.FreemarkerFeature;
import com.elrorio.inet.mft.subsystems.management.web.server.MarshalingFeature;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

public class RestManagementApplication extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES;

    static {
        // RestManagementServer is listed with the features, so the runtime registers it as a
        // resource class alongside them.
        PROVIDER_CLASSES = new HashSet<>(Arrays.asList(
                MultiPartFeature.class,
                FreemarkerFeature.class,
                MarshalingFeature.class,
                ObjectMapperProvider.class,
                RestManagementServer.class));
    }

    private static final Map<String, Object> PROPERTIES;

    static {
        String s = decode("");
		// The map is immutable and holds one key, produced by decode, that maps to true.
		PROPERTIES = Collections.singletonMap(s.intern(), true);
    }

    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

    @Override
    public Map<String, Object> getProperties() {
        return PROPERTIES;
    }

    // Strings are stored scrambled; each char is XOR-ed with a position-dependent key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        // The scramble key cycles every seven chars; for example, index 8 gives 8 % 7 = 1 and so
        // uses key 121.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 76;
                    break;
                case 4:
                    key = 52;
                    break;
                case 5:
                    key = 46;
                    break;
                default:
                    key = 54;
                    break;
            }
            // The mask is 87 XOR the position key. XOR-ing twice restores the char, so this same
            // loop both scrambles and unscrambles.
            chars[i] = (char) (chars[i] ^ (87 ^ key));
        }
        return new String(chars);
    }
}
