package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.WebTheme;

public interface WebThemeHandler {
    void setTheme(ThemeView view, WebTheme theme);
    void clearTheme(ThemeView view);
}
