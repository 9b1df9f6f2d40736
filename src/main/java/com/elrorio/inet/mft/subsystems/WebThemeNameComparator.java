package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.WebTheme;

import java.util.Comparator;

class WebThemeNameComparator implements Comparator<WebTheme> {

    private WebThemeNameComparator() {
    }

    public int compare(WebTheme left, WebTheme right) {
        return left.getName().compareTo(right.getName());
    }

    WebThemeNameComparator(ThemeSelectionListener listener) {
        this();
    }
}
