package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;

import java.util.Comparator;

class ThemeOwnerComparator implements Comparator<WebTheme> {

    @Override
    public int compare(WebTheme webTheme, WebTheme otherWebTheme) {
        return webTheme.getOwner().compareTo(otherWebTheme.getOwner());
    }
}
