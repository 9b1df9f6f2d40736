package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer.AdHocTransferResource;
import com.elrorio.inet.mft.subsystems.web.ui.api.webtheme.UrlBrandingResource;
import com.elrorio.inet.mft.subsystems.web.ui.core.ApiListingResource;
import com.elrorio.inet.mft.subsystems.web.ui.core.MarshalingFeature;
import com.elrorio.inet.mft.subsystems.web.ui.core.UserFeature;
import com.elrorio.util.CollectionUtil;

import io.swagger.jaxrs.listing.SwaggerSerializers;

import java.util.Set;

import javax.ws.rs.ApplicationPath;
import javax.ws.rs.core.Application;

import org.glassfish.jersey.media.multipart.MultiPartFeature;

@ApplicationPath("api")
public class OperationApplication
    extends Application {

    private static final Set<Class<?>> PROVIDER_CLASSES = CollectionUtil.linkedHashSetOf(new Class[] {
        MarshalingFeature.class,
        MultiPartFeature.class,
        UserFeature.class,
        UserResource.class,
        ContactResource.class,
        UrlBrandingResource.class,
        DropZoneResource.class,
        AdHocTransferResource.class,
        ApiListingResource.class,
        SwaggerSerializers.class });


    @Override
    public Set<Class<?>> getClasses() {
        return PROVIDER_CLASSES;
    }
}
