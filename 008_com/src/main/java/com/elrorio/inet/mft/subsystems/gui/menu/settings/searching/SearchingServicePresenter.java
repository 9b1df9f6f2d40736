package com.elrorio.inet.mft.subsystems.gui.menu.settings.searching;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPageController;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPageHost;
import com.elrorio.inet.mft.subsystems.gui.operation.FileIndexingTask;
import com.elrorio.inet.mft.subsystems.gui.operation.FileIndexingTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SearchingConfigUpdateListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SearchingConfigUpdateTask;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;

import java.awt.Component;

public class SearchingServicePresenter implements SettingsPageController, SearchingServiceListener, FileIndexingTaskListener, SearchingConfigUpdateListener {

    private final SearchingServiceView view;
    private final FileIndexingTask loadAction;
    private final SearchingConfigUpdateTask saveAction;

    private SettingsPageHost settingsHost;
    private SearchingServiceConfiguration configuration;
    private static final String registryKey = decodeString(decodeChars(""));

    public static SearchingServicePresenter create(Component parent, SearchingServiceView view) {
        return new SearchingServicePresenter(view, FileIndexingTask.create(parent), SearchingConfigUpdateTask.create(parent));
    }

    public SearchingServicePresenter(SearchingServiceView view, FileIndexingTask loadAction, SearchingConfigUpdateTask saveAction) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(loadAction);
        this.loadAction = loadAction;
        Assert.notNull(saveAction);
        this.saveAction = saveAction;
    }

    public void attach(SettingsPageHost settingsHost) {
        Assert.notNull(settingsHost);
        this.settingsHost = settingsHost;
        loadConfiguration();
        populateView();
        this.settingsHost.onPageAttached(this);
    }

    public void save() {
        this.settingsHost.onSaveAccepted(this);
    }

    public void apply() {
        this.saveAction.execute(this, readConfiguration());
    }

    public void cancel() {
        this.settingsHost.onCancelled(this);
    }

    public void load() {
        this.loadAction.launch(this);
    }

    public void onCompleted(FileIndexingTask task) {
    }

    public void onCancelled(FileIndexingTask task) {
    }

    public void onConfigSet(SearchingConfigUpdateTask task) {
        this.settingsHost.onApplied(this);
    }

    public void onCancelled(SearchingConfigUpdateTask task) {
        this.settingsHost.onApplyCancelled(this);
    }

    private void loadConfiguration() {
        this.configuration = (SearchingServiceConfiguration) Registry.get(registryKey);
    }

    private void populateView() {
        this.view.setListener(this);
        this.view.setIndexingPeriod(this.configuration.getIndexingPeriod());
        this.view.setMaxThreadCount(this.configuration.getMaxThreadCount());
        this.view.setUpdateFileIndexUponUpload(this.configuration.isUpdateFileIndexUponUpload());
        this.view.setUpdateFileIndexUponRename(this.configuration.isUpdateFileIndexUponRename());
        this.view.setUpdateAccountIndexUponUpdating(this.configuration.isUpdateAccountIndexUponUpdating());
        this.view.setUpdateGroupIndexUponUpdating(this.configuration.isUpdateGroupIndexUponUpdating());
    }

    private SearchingServiceConfiguration readConfiguration() {
        return new SearchingServiceConfiguration(this.view.getIndexingPeriod(), this.view.isUpdateFileIndexUponUpload(), this.view.isUpdateFileIndexUponRename(), this.view.isUpdateAccountIndexUponUpdating(), this.view.isUpdateGroupIndexUponUpdating(), this.view.getMaxThreadCount());
    }

    private static char[] decodeChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 0x26;
        }
        return charArray;
    }

    // Reverses the XOR obfuscation of string constants.
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
