package com.elrorio.inet.gateway.port.web.application;

import com.elrorio.inet.gateway.adapter.web.PageServer;
import com.elrorio.inet.gateway.port.web.filter.FrameOptionsResponseFilter;
import com.elrorio.inet.gateway.port.web.filter.HttpStrictTransportResponseFilter;
import com.elrorio.inet.gateway.port.web.filter.ResponseHeaderFilter;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.MapBuilder;

import java.util.Set;

import javax.ws.rs.core.Application;

/**
 * JAX-RS {@link Application} exposing {@link PageServer}.
 */
@ApplicationMarker
public class PageApplication extends Application  {

    private static final Set<Class<?>> PROVIDER_CLASSES = MapBuilder.setOf(new Class[]{
            ResponseHeaderFilter.class,
            PageServer.class,
            HttpStrictTransportResponseFilter.class,
            FrameOptionsResponseFilter.class });

    /**
     * <p>Shared state value read and updated by the application classes.</p>
     */
    private static int bootState;


    static {
        if (getBootState() != 0)
            setBootState(107);
    }

    /* (non-Javadoc)
     * @see javax.ws.rs.core.Application#getClasses()
     */
    @Override
    public Set<Class<?>> getClasses() {

        return PROVIDER_CLASSES;
    }

    /**
     * Sets the boot state.
     * @param bootState an <code>int</code> state value
     */
    public static void setBootState(int bootState) {
        PageApplication.bootState = bootState;
    }

    /**
     * Returns the boot state.
     * @return an <code>int</code> value
     */
    public static int getBootState() {
        return PageApplication.bootState;
    }

    /**
     * Returns 102 while the boot state is zero, otherwise 0.
     * @return an <code>int</code> code
     */
    public static int bootCode() {
        return getBootState() == 0 ? 102 : 0;
    }

}
