package com.elrorio.inet.mft.subsystems.web.ui.view;

import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;

import java.util.Set;

public interface TemplateModel {

    Resources getMessages();

    String getThemeName();

    Set<String> getAvailableThemes();

    String getUrlBrandingName();

    String getUrlBrandingContext();

    CsrfToken getCsrfToken();

    interface CsrfToken {

        String getName();

        String getValue();
    }
}
