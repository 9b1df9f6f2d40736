package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.subsystems.dropzone.DropZoneRequests;
import com.elrorio.inet.mft.subsystems.webtheme.Theme;
import com.elrorio.inet.mft.subsystems.webtheme.web.ThemeResolver;
import com.elrorio.util.Keep;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Keep
public class DropZoneThemeResolver implements ThemeResolver {

    public Theme resolveTheme(HttpServletRequest request) {
        DropZoneRef dropZone = DropZoneRequests.getDropZone(request);
        if (dropZone == null) {
            return null;
        }

        String themeName = dropZone.getThemeName();
        String themeUrl = dropZone.getBrandingUrl();
        if (themeName == null || themeUrl == null) {
            return null;
        }

        return new Theme(themeName, themeUrl);
    }

    public void setTheme(Theme theme, HttpServletRequest req, HttpServletResponse resp) { }

    public URI resolveUri(String path, HttpServletRequest request) {
        Theme theme = resolveTheme(request);
        if (theme != null) {
            DropZoneRef zoneRef = DropZoneRequests.getDropZone(request);
            if (zoneRef != null) {
                String id = zoneRef.getId();
                String zonePath = request.getContextPath() + request.getServletPath() + "/" + id;
                if (path.startsWith("/")) {
                    path = path.substring("/".length());
                }
                return path.length() != 0 ? URI.create(zonePath + "/").resolve(path) : URI.create(zonePath);
            }
        }
        return URI.create(path);
    }
}
