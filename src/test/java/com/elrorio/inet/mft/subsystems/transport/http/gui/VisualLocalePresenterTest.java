package com.elrorio.inet.mft.subsystems.transport.http.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

public class VisualLocalePresenterTest {

    /** Submitting hides the chooser and hands the locale picked in the view to the listener; cancelling hides it and reports the cancel. */
    @Test
    public void submitReturnsTheChosenLocaleAndCancelReportsCancel() {
        View view = new View();
        VisualLocalePresenter presenter = new VisualLocalePresenter(view);
        Locale[] offered = {Locale.GERMAN, Locale.FRENCH};
        StringBuilder events = new StringBuilder();
        LocalePresenter.Listener listener = new LocalePresenter.Listener() {
            public void onCompleted(LocalePresenter source, Locale locale) { events.append("completed ").append(locale); }
            public void onCancelled(LocalePresenter source) { events.append("cancelled"); }
        };

        presenter.selectLocale(offered, listener);
        assertArrayEquals(offered, view.locales);
        assertTrue(view.visible);
        view.locale = Locale.FRENCH;
        presenter.onSubmit(view);
        assertFalse(view.visible);
        assertEquals("completed fr", events.toString());

        events.setLength(0);
        presenter.selectLocale(offered, listener);
        presenter.onCancel(view);
        assertFalse(view.visible);
        assertEquals("cancelled", events.toString());
    }

    private static final class View implements LocaleView {
        boolean visible;
        Locale locale;
        Locale[] locales;

        public void show(Listener listener) { visible = true; }
        public void hide() { visible = false; }
        public Locale getLocale() { return locale; }
        public void setLocale(Locale locale) { this.locale = locale; }
        public void setLocales(Locale[] locales) { this.locales = locales; }
    }
}
