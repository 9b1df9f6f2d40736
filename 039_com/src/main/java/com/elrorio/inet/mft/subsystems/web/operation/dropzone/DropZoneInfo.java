package com.elrorio.inet.mft.subsystems.web.operation.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.util.Parameters;

import java.net.URI;

public class DropZoneInfo {

    public final String name;
    public final String account;
    public final String path;
    public final boolean createDirectoryIfNotExists;
    public final boolean overwriteFileIfExists;
    public final String theme;
    public final String owner;
    public final String uri;

    public static DropZoneInfo infoOf(DropZoneDescriptor descriptor, URI baseUri) {
        URI uri = null;
        if (descriptor.getUri() != null) {
            uri = baseUri != null ? baseUri.resolve(descriptor.getUri()) : descriptor.getUri();
        }
        return new DropZoneInfo(
                descriptor.getZoneName(),
                descriptor.getAccountName(),
                descriptor.getVirtualZoneDirectory(), descriptor.isCreateDirectoryIfNotExists(),
                descriptor.isOverwriteFileIfExists(),
                descriptor.getUrlBrandingName(),
                uri != null ? uri.toASCIIString() : "",
                descriptor.getOwner());
    }

    public DropZoneInfo(String name, String account, String path, boolean createDirectoryIfNotExists,
                        boolean overwriteFileIfExists, String theme, String uri, String owner) {
        Parameters.assertStringValid(name);
        this.name = name;
        this.account = account;
        Parameters.assertStringValid(name);
        this.path = path;
        this.createDirectoryIfNotExists = createDirectoryIfNotExists;
        this.overwriteFileIfExists = overwriteFileIfExists;
        this.theme = theme;
        Parameters.assertNotNull(uri);
        this.uri = uri;
        this.owner = owner;
    }

}
