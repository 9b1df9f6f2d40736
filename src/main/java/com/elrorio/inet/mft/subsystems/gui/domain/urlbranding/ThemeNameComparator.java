package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;

import java.util.Comparator;

class ThemeNameComparator implements Comparator<WebTheme> {

    @Override
    public int compare(WebTheme webTheme, WebTheme otherWebTheme) {
        return webTheme.getName().compareTo(otherWebTheme.getName());
    }
}
