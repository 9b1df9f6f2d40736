package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Debug;
import com.elrorio.util.resources.ResourceProvider;

public class SubsystemResourceFactory implements ResourceFactory {

    private final com.elrorio.util.RequestExecutor context;
    private final com.elrorio.inet.mft.subsystems.as2.As2Configuration settings;

    public SubsystemResourceFactory(com.elrorio.util.RequestExecutor context, com.elrorio.inet.mft.subsystems.as2.As2Configuration settings) {
        Debug.assertNotNull(context);
        this.context = context;
        Debug.assertNotNull(settings);
        this.settings = settings;
    }

    public ResourceProvider create(String resourceId) {
        return new SubsystemResource(context, resourceId, settings);
    }

}
