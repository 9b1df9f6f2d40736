package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.Assert;

import java.util.Locale;

public class VisualLocalePresenter implements LocalePresenter, LocaleView.Listener {

    public VisualLocalePresenter(LocaleView view) {
        Assert.notNull(view);
        this.view = view;
    }

    public void selectLocale(Locale[] locales, LocalePresenter.Listener listener) {
        this.listener = listener;
        view.setLocales(locales);
        view.show(this);
    }

    public void onSubmit(LocaleView view) {
        this.view.hide();
        listener.onCompleted(this, view.getLocale());
    }

    public void onCancel(LocaleView view) {
        this.view.hide();
        listener.onCancelled(this);
    }

    private final LocaleView view;
    private LocalePresenter.Listener listener;
}
