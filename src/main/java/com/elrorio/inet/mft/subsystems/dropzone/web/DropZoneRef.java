package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.util.Debug;

public class DropZoneRef {

    private final String id;
    private final DropZone zone;
    private String themeName;
    private String themeUrl;
    private String brandingUrl;

    public DropZoneRef(String id, DropZone zone) {
        Debug.checkNotNull(id);
        this.id = id;
        Debug.checkNotNull(zone);
        this.zone = zone;
    }

    public String getId() {
        return id;
    }

    public DropZone getZone() {
        return zone;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeUrl() {
        return themeUrl;
    }

    public void setThemeUrl(String themeUrl) {
        this.themeUrl = themeUrl;
    }

    public String getBrandingUrl() {
        return brandingUrl;
    }

    public void setBrandingUrl(String brandingUrl) {
        this.brandingUrl = brandingUrl;
    }
}
