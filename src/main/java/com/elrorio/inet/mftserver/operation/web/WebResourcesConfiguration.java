package com.elrorio.inet.mftserver.operation.web;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.TaggedProperties;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

@ApplicationMarker
public class WebResourcesConfiguration
    extends Configuration
{

    private TaggedProperties[] resources;


    public WebResourcesConfiguration(TaggedProperties[] resources, int version) {
        this.resources = resources;
        super.version = version;
    }

    public WebResourcesConfiguration(WebResourcesConfiguration other) {
        this(other.resources.clone(), other.version);
    }

    public WebResourcesConfiguration() { }

    public TaggedProperties[] getResources()
    {
        return resources;
    }

    public void setResources(TaggedProperties[] resources) {
        this.resources = resources;
    }

    @Override
    public Configuration copy() {
        return new WebResourcesConfiguration(this);
    }



    public WebResourcesConfiguration copyWith(WebResourcesConfiguration resourcesConfig) {

        Map<String, TaggedProperties> resourcesTags = Arrays.stream(resourcesConfig.getResources())
                                                            .collect(Collectors.toMap(TaggedProperties::getTag,
                                                                                      Function.identity()));
        int[] guardSnapshot = getGuard();
        for (TaggedProperties resource : this.getResources()) {
            // merge into the resource with the same tag, or add it when absent
            if (resourcesTags.computeIfPresent(resource.getTag(),
                                               (t, v) -> v.copyWith(resource, "")) == null) {
                resourcesTags.put(resource.getTag(), resource);
            }
            if (guardSnapshot == null) {
                Parameters.setGuard(new int[5]);
                break;
            }
        }
        return new WebResourcesConfiguration(resourcesTags.values().toArray(new TaggedProperties[0]), version);
    }


    static {
        if (getGuard() == null) { setGuard(new int[1]); }
    }

    private static int[] guard;

    public static void setGuard(int[] guard) {
        WebResourcesConfiguration.guard = guard;
    }

    public static int[] getGuard() {
        return guard;
    }
}
