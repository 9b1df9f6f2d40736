package com.elrorio.inet.mft.subsystems.gui.menu.settings.searching;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainListPanel;
import com.elrorio.inet.mft.subsystems.gui.operation.DomainTaskListener;
import com.elrorio.inet.mft.subsystems.gui.operation.FileIndexingListener;
import com.elrorio.inet.mft.subsystems.gui.operation.FileIndexingTask;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;

import java.awt.Component;

public class SearchingSettingsController implements SettingsStep, SearchingSettingsListener, FileIndexingListener, DomainTaskListener {

    private final SearchingSettingsPanel view;
    private final FileIndexingTask bus;
    private final DomainListPanel configStore;

    private SettingsHost host;
    private SearchingServiceConfiguration configuration;

    public SearchingSettingsController(SearchingSettingsPanel view, FileIndexingTask bus, DomainListPanel configStore) {
        Assert.notNull(view);
        this.view = view;
        Assert.notNull(bus);
        this.bus = bus;
        Assert.notNull(configStore);
        this.configStore = configStore;
    }

    @Override
    public void accept(SettingsHost host) {
        Assert.notNull(host);
        this.host = host;
        loadConfiguration();
        pushConfigurationToView();
        host.register(this);
    }

    @Override
    public void forward() {
        host.stepForward(this);
    }

    @Override
    public void back() {
        SearchingServiceConfiguration configuration = readConfiguration();
        configStore.apply(this, configuration);
    }

    @Override
    public void finish() {
        host.stepFinished(this);
    }

    @Override
    public void attachView() {
        bus.execute(this);
    }

    public void onCompleted(FileIndexingTask task) {
    }

    public void onCancelled(FileIndexingTask task) {
    }

    @Override
    public void completed(DomainListPanel store) {
        host.stepApplied(this);
    }

    @Override
    public void cancelled(DomainListPanel store) {
        host.stepApplyCancelled(this);
    }

    private void loadConfiguration() {
        this.configuration = (SearchingServiceConfiguration) Registry.get(registryKey);
    }

    private void pushConfigurationToView() {
        view.setListener(this);
        view.setIndexingPeriod(configuration.getIndexingPeriod());
        view.setMaxThreadCount(configuration.getMaxThreadCount());
        view.setUpdateFileIndexUponUpload(configuration.isUpdateFileIndexUponUpload());
        view.setUpdateFileIndexUponRename(configuration.isUpdateFileIndexUponRename());
        view.setUpdateAccountIndexUponUpdating(configuration.isUpdateAccountIndexUponUpdating());
        view.setUpdateGroupIndexUponUpdating(configuration.isUpdateGroupIndexUponUpdating());
    }

    private SearchingServiceConfiguration readConfiguration() {
        return new SearchingServiceConfiguration(
                view.getIndexingPeriod(),
                view.isUpdateFileIndexUponUpload(),
                view.isUpdateFileIndexUponRename(),
                view.isUpdateAccountIndexUponUpdating(),
                view.isUpdateGroupIndexUponUpdating(),
                view.getMaxThreadCount()
        );
    }

    public static SearchingSettingsController create(Component view, SearchingSettingsPanel controlled) {
        return new SearchingSettingsController(controlled, FileIndexingTask.create(view), DomainListPanel.create(view));
    }

    private static final String registryKey;

    static {
        String obfuscatedKeyPart = "";
        registryKey = fromChars(toChars(obfuscatedKeyPart));
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= '\u0070';
        }
        return chars;
    }

    private static String fromChars(char[] chars) {
        for(int idx = 0, len = chars.length; idx < len; ++idx) {
            chars[idx] ^= (char)switch(idx % 5) {
                case 0 -> 'F';
                case 1 -> '\u000E';
                case 2 -> 'D';
                case 3 -> '3';
                default -> 'p';
            };
        }
        return new String(chars).intern();
    }

}
