package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.message;

import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.util.IntVersioned;

import java.io.IOException;

import javax.annotation.Priority;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.ext.Provider;

@Provider
@Versioned
@Priority(3000)
public class VersionCodecFilter extends VersionCodec implements ContainerResponseFilter {

    public void filter(ContainerRequestContext request, ContainerResponseContext response) throws IOException {
        if (!response.hasEntity()) {
            return;
        }

        Object entity = response.getEntity();
        if (IntVersioned.class.isAssignableFrom(entity.getClass())) {
            setVersionHeader(response.getHeaders(), (IntVersioned) entity);
        }
    }

}
