package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.WebTheme;

import java.util.Comparator;

class WebThemeNameComparator implements Comparator<WebTheme> {

    private WebThemeNameComparator() {
    }


    public int compare(WebTheme webTheme, WebTheme webTheme1) {
        return webTheme.getName().compareTo(webTheme1.getName());
    }

}
