package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mft.UiTheme;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PageTemplateModel {

    public String getThemeName();

    public Set<String> getUserThemeNames();

    public Map<String, List<UiTheme>> getUserThemesByGroup();

    public Map<String, List<UiTheme>> getManagementThemesByGroup();
}
