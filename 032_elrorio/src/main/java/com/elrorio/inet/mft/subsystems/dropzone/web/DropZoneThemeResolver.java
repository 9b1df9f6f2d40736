package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.subsystems.dropzone.DropZoneRequestHelper;
import com.elrorio.inet.mft.subsystems.webtheme.web.ThemeResolver;
import com.elrorio.util.Keep;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Keep
public class DropZoneThemeResolver implements ThemeResolver {

    private static final String SEPARATOR = "/";

    @Override
    public String resolveThemeName(HttpServletRequest request) {
        DropZoneSelection selection = DropZoneRequestHelper.getSelection(request);

        if (selection == null) {
            return null;
        }

        String category = selection.getThemeCategory();
        String name = selection.getThemeName();

        return category != null && name != null ? category + SEPARATOR + name : null;
    }

    @Override
    public void setTheme(String themeName, HttpServletRequest request, HttpServletResponse response) {
        // Not supported; the theme comes from the selected drop zone.
    }

    @Override
    public URI resolveUri(String uri, HttpServletRequest request) {
        if (resolveThemeName(request) != null) {
            DropZoneSelection selection = DropZoneRequestHelper.getSelection(request);

            if (selection != null) {
                String baseUri = request.getContextPath() + request.getServletPath() + SEPARATOR + selection.getDropZoneId();

                if (uri.startsWith(SEPARATOR)) {
                    uri = uri.substring(SEPARATOR.length());
                }

                URI dropZoneAwareUri;

                if (uri.length() != 0) {
                    dropZoneAwareUri = URI.create(baseUri + SEPARATOR).resolve(uri);
                } else {
                    dropZoneAwareUri = URI.create(baseUri);
                }

                return dropZoneAwareUri;
            }
        }

        return URI.create(uri);
    }
}
