package com.elrorio.inet.mft.subsystems.web.operation.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.util.Parameters;

import java.net.URI;

public class WebThemeInfo {
    public final String name;
    public final String owner;
    public final URI uri;

    public static WebThemeInfo infoOf(WebTheme webTheme) {
        return new WebThemeInfo(webTheme.getName(), webTheme.getOwner(), webTheme.getUri());
    }

    public WebThemeInfo(final String name, final String owner, final URI wtUri) {
        Parameters.assertStringValid(name);
        this.name = name;
        this.owner = owner;
        Parameters.assertNotNull(wtUri);
        this.uri = wtUri;
    }

}
