/*
 * Declares accessors for a page's current theme and the sets of theme names it can offer.
 */
package com.elrorio.inet.mft.subsystems.management.web.rest;

import java.util.Set;

public interface PageTemplateModel {

    String getTheme();

    Set<String> getAvailableThemes();

    Set<String> userThemeNames();

    Set<String> managementThemeNames();

}
