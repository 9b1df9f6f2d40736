package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.WebTheme;

public interface WebThemeHandler {
    void setTheme(ThemeView view, WebTheme theme);
    void clearTheme(ThemeView view);
}
