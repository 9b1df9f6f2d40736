package com.elrorio.inet.synchronizer.port.web.application;

import com.elrorio.inet.synchronizer.adapter.web.PageServer;
import com.elrorio.inet.synchronizer.port.web.filter.DefaultResponseFilter;
import com.elrorio.inet.synchronizer.port.web.filter.FrameOptionsResponseFilter;
import com.elrorio.inet.synchronizer.port.web.filter.HttpStrictTransportResponseFilter;
import com.elrorio.util.ClassSets;
import com.elrorio.util.ManagedComponent;

import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * A JAX-RS {@link javax.ws.rs.core.Application} that activates the page server.
 */
@ManagedComponent
public class PageApplication extends Application {

    private static boolean enabled;

    static {
        if(!getEnabled()) {
            setEnabled(true);
        }
    }

    private final static Set<Class<?>> PROVIDER_CLASSES = ClassSets.setOf(
            DefaultResponseFilter.class,
            PageServer.class,
            HttpStrictTransportResponseFilter.class,
            FrameOptionsResponseFilter.class
    );

    /**
     * Returns the page server class along with the other provider classes.
     *
     * @return set of provider classes
     */
    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !getEnabled();
    }
}
