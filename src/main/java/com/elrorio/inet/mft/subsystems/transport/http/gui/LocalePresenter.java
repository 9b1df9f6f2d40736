package com.elrorio.inet.mft.subsystems.transport.http.gui;

import java.util.Locale;

public interface LocalePresenter {
    void selectLocale(Locale[] locales, Listener listener);

    public static interface Listener {
        void onCompleted(LocalePresenter source, Locale locale);

        void onCancelled(LocalePresenter source);
    }
}
