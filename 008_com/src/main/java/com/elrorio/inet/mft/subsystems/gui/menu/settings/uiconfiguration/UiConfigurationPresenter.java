package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

import com.elrorio.inet.mft.subsystems.gui.ThemeSettings;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStep;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.io.DataFile;

import java.util.Locale;

public class UiConfigurationPresenter implements SettingsStep {

    private final UiConfigurationView view;
    private final ThemeInfo[] themes;
    private final Locale[] locales;
    private final DataFile<ThemeSettings> settingsStore;
    private final ThemeSettings defaultSettings;

    private SettingsHost listener;
    private ThemeSettings savedSettings;
    private ThemeSettings currentSettings;

    public UiConfigurationPresenter(UiConfigurationView view, ThemeInfo[] themes, Locale[] locales, DataFile<ThemeSettings> settingsStore, ThemeSettings defaultSettings) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(themes);
        this.themes = themes;
        Assert.notNull(locales);
        this.locales = locales;
        Assert.notNull(settingsStore);
        this.settingsStore = settingsStore;
        Assert.notNull(defaultSettings);
        this.defaultSettings = defaultSettings;
    }

    @Override
    public void accept(SettingsHost listener) {
        Assert.notNull(listener);
        this.listener = listener;
        loadSettings();
        ensureCurrentSettings();
        populateView();
        this.listener.register(this);
    }

    @Override
    public void forward() {
        listener.next(this);
    }

    @Override
    public void back() {
        storeSettings();
        listener.previous(this);
    }

    @Override
    public void finish() {
        listener.finish(this);
    }

    private void populateView() {
        view.setThemes(themes);
        view.showThemeName(currentSettings.theme);
        view.selectTheme(savedSettings.theme);
        view.setLocales(locales);
        view.showLocaleName(currentSettings.locale);
        view.selectLocale(savedSettings.locale);
    }

    private void loadSettings() {
        try {
            savedSettings = settingsStore.read();
        } catch (Exception e) {
            savedSettings = defaultSettings;
        }
    }

    private void ensureCurrentSettings() {
        if (currentSettings == null)
            currentSettings = savedSettings;
    }

    private void storeSettings() {
        try {
            ThemeSettings settings = new ThemeSettings(null, view.getSelectedTheme(), view.getSelectedLocale());
            settingsStore.write(settings);
        } catch (Exception e) {
            // failures to save are ignored
        }
    }
}
