package com.elrorio.inet.mft.subsystems.web.ui.view.webtheme;

import com.elrorio.inet.mft.subsystems.DropZoneBinding;
import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.subsystems.web.ui.view.TemplateModel;
import com.elrorio.inet.mft.subsystems.web.ui.view.dropzone.DropZoneStorageResource;

import javax.ws.rs.core.UriBuilder;

import org.glassfish.jersey.server.ContainerRequest;

public class UrlBrandingFactory {

    private static final String contextPathKey = decode("", 124);

    public static TemplateModel.UrlBranding brandingOf(ContainerRequest request) {

        String contextPath = (String) request.getProperty(contextPathKey);

        return new TemplateModel.UrlBranding() {
            @Override
            public String getName() {
                return contextPath;
            }

            @Override
            public String getContext() {
                return contextPath;
            }
        };
    }

    public static TemplateModel.UrlBranding brandingFor(DropZoneBinding info) {
        return new TemplateModel.UrlBranding() {
            @Override
            public String getName() {
                return info.getNotes() != null
                        ? UriBuilder.fromResource(PageServer.class).path(UrlBrandingThemeResource.class)
                            .build(info.getDisplayName(), info.getNotes()).toASCIIString()
                        : null;
            }

            @Override
            public String getContext() {
                return UriBuilder.fromResource(PageServer.class).path(DropZoneStorageResource.class).build(info.name)
                        .toASCIIString();
            }
        };
    }

    // Decodes a text stored in masked form
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 75;
                    break;
                case 2:
                    mask = 64;
                    break;
                case 3:
                    mask = 121;
                    break;
                case 4:
                    mask = 21;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
