package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ClassMarker;
import com.elrorio.util.TaggedProperties;

/**
 * {@code WebResourcesConfiguration} is {@code MFT Server web} resources
 * customized configuration data.
 * <p>
 * {@code resources} field holds the resources as tagged properties.
 * <p>
 *
 * @see Configuration
 */
@ClassMarker
public class WebResourcesConfiguration extends Configuration
{

    private TaggedProperties[] resources;

    private static int[] integrityKeys;

    static
    {
        if ( getIntegrityKeys() == null ) setIntegrityKeys( new int[2] );
    }

    public WebResourcesConfiguration(TaggedProperties[] taggedProperties, int version)
    {
        this.resources = taggedProperties;
        this.version = version;
    }

    public WebResourcesConfiguration(WebResourcesConfiguration conf)
    {
        this((TaggedProperties[]) conf.resources.clone(), conf.version);
    }

    public WebResourcesConfiguration()
    {
    }

    public TaggedProperties[] getResources()
    {
        return resources;
    }

    public void setResources(TaggedProperties[] resources)
    {
        this.resources = resources;
    }

    @Override
    public Configuration copy()
    {
        return new WebResourcesConfiguration(this);
    }

    public static void setIntegrityKeys(int[] integrityKeys)
    {
        WebResourcesConfiguration.integrityKeys = integrityKeys;
    }

    public static int[] getIntegrityKeys()
    {
        return integrityKeys;
    }
}
