/*
 * Holds a copy of a theme's name, owner and encoded logo, plus a URL supplied by the caller. The
 * values are captured at construction so that JSTL views can read them through plain getters, even
 * after the theme object goes out of scope.
 */
package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.WebTheme;

public class ManageBrandingHandler$ThemeInfo
{
    private String name;
    private String owner;
    private String url;
    private String encodedLogo;
    final ManageBrandingHandler handler;
    
    /**
     * The URL is not derived from the theme here. The handler passes a path it builds from the
     * authenticated domain and the theme name.
     */
    public ManageBrandingHandler$ThemeInfo(ManageBrandingHandler manageBrandingHandler, final WebTheme webTheme, final String url) {
        this.handler = manageBrandingHandler;
        this.name = webTheme.getName();
        this.owner = webTheme.getOwner();
        this.url = url;
        this.encodedLogo = webTheme.getEncodedLogo();
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getOwner() {
        return this.owner;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public String getEncodedLogo() {
        return this.encodedLogo;
    }
}
