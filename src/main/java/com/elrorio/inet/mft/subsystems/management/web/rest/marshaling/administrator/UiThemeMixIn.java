package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public interface UiThemeMixIn {

    @JsonIgnore
    String getGroup();

    @JsonProperty("activeitemtext")
    @JsonAlias("activeitemtext")
    String getActiveItemTextColor();

    @JsonProperty("activeitembg")
    @JsonAlias("activeitembg")
    String getActiveItemBgColor();

    @JsonProperty("itemhover")
    @JsonAlias("itemhover")
    String getItemHoverColor();

    @JsonProperty("itembghover")
    @JsonAlias("itembghover")
    String getItemBgHoverColor();

    @JsonProperty("paneltext")
    @JsonAlias("paneltext")
    String getPanelTextColor();

    @JsonProperty("panelbg")
    @JsonAlias("panelbg")
    String getPanelBgColor();

    @JsonProperty("panelborder")
    @JsonAlias("panelborder")
    String getPanelBorderColor();

    @JsonProperty("buttontext")
    @JsonAlias("buttontext")
    String getButtonTextColor();

    @JsonProperty("buttonbg")
    @JsonAlias("buttonbg")
    String getButtonBgColor();

    @JsonProperty("buttonborder")
    @JsonAlias("buttonborder")
    String getButtonBorderColor();

    @JsonProperty("buttontexthover")
    @JsonAlias("buttontexthover")
    String getButtonTextHoverColor();

    @JsonProperty("buttonbghover")
    @JsonAlias("buttonbghover")
    String getButtonBgHoverColor();

    @JsonProperty("buttonborderhover")
    @JsonAlias("buttonborderhover")
    String getButtonBorderHoverColor();

}
