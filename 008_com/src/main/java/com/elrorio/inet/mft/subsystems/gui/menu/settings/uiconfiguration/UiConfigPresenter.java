package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

import com.elrorio.inet.mft.subsystems.gui.ThemeSelection;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPage;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPageHost;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.ThemeInfo;
import com.elrorio.util.io.DataFile;

import java.util.Locale;

public class UiConfigPresenter implements SettingsPage {
    
    private final UiConfigView view;
    private final ThemeInfo[] themes;
    private final Locale[] locales;
    private final DataFile<ThemeSelection> settingsFile;
    private final ThemeSelection defaultSettings;
    private SettingsPageHost host;
    
    private ThemeSelection loadedSettings;
    private ThemeSelection currentSettings;
    
    public UiConfigPresenter(UiConfigView view, ThemeInfo[] themes, Locale[] locales, DataFile<ThemeSelection> settingsFile, ThemeSelection defaultSettings) {
        boolean enabledTmp = UiConfigView.enabled;
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(themes);
        this.themes = themes;
        Assert.notNull(locales);
        this.locales = locales;
        Assert.notNull(settingsFile);
        this.settingsFile = settingsFile;
        Assert.notNull(defaultSettings);
        this.defaultSettings = defaultSettings;
        if (AbstractEvent.counter != 0) {
            UiConfigView.enabled = !enabledTmp;
        }
    }
    
    public void attach(SettingsPageHost host) {
        Assert.notNull(host);
        this.host = host;

        loadSettings();
        resolveCurrentSettings();
        populateView();

        this.host.pageLoaded(this);
    }

    public void cancel() {
        host.pageCancelled(this);
    }

    public void save() {
        persistSettings();
        
        host.pageSaved(this);
    }

    public void reset() {
        host.pageReset(this);
    }

    private void populateView() {
        view.setThemes(themes);
        view.showThemeName(currentSettings.theme);
        view.selectTheme(loadedSettings.theme);

        view.setLocales(locales);
        view.showLocale(currentSettings.locale);
        view.selectLocale(loadedSettings.locale);
    }

    private void loadSettings() {
        try {
            this.loadedSettings = settingsFile.read();
        } catch (Exception ex) {
            this.loadedSettings = defaultSettings;
        }
    }

    // The settings active when the page was first shown are kept for the whole session.
    private void resolveCurrentSettings() {
        if (currentSettings == null) {
            currentSettings = loadedSettings;
        }
    }

    private void persistSettings() {
        try {
            ThemeSelection selection = new ThemeSelection(null, view.getSelectedTheme(), view.getSelectedLocale());
            settingsFile.write(selection);
        } catch (Exception ignored) {
        }
    }
}
