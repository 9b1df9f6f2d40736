package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class SearchingServiceConfigurationPanel implements SearchingServiceConfigurationView {

    private static final long INDEXING_PERIOD_FACTOR = 1000 /* s */ * 60 /* m */ * 60 /* h = 1 hour */;

    private static final Icon ICON = new ImageIcon(SearchingServiceConfigurationPanel.class.getResource(decodeToString(toXorChars(""))), "");
    private static final String[] resourceKeys = {decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")), decodeToString(toXorChars("")) };

    private final SearchingServiceConfigurationView$Listener listener;
    private final Resources resources;
    private final SearchingServiceConfigurationPanel$Panel panel;
    private final JTabbedPane tabbedPane;
    private final JCheckBox indexingPeriodBox;
    private final IntegerSpinner indexingPeriodSpinner;
    private final JLabel indexingPeriodUnitsLabel;
    private final JCheckBox updateFileIndexUponUploadBox;
    private final JCheckBox updateFileIndexUponRenameBox;
    private final JCheckBox updateAccountIndexUponUpdatingBox;
    private final JCheckBox updateGroupIndexUponUpdatingBox;
    private final JButton startFileIndexingButton;

    public static int revisionCount;

    public SearchingServiceConfigurationPanel(SearchingServiceConfigurationView$Listener listener, SearchingServiceConfiguration configuration) {
        int count = revisionCount;
        Assert.notNull(listener);
        this.listener = listener;
        this.resources = new Resources(resourceKeys[9]);
        this.panel = new SearchingServiceConfigurationPanel$Panel(this);
        this.tabbedPane = new JTabbedPane();
        this.indexingPeriodBox = new JCheckBox();
        this.indexingPeriodSpinner = new IntegerSpinner(1L, 1000L);
        this.indexingPeriodUnitsLabel = new JLabel();
        this.updateFileIndexUponUploadBox = new JCheckBox();
        this.updateFileIndexUponRenameBox = new JCheckBox();
        this.updateAccountIndexUponUpdatingBox = new JCheckBox();
        this.updateGroupIndexUponUpdatingBox = new JCheckBox();
        this.startFileIndexingButton = new JButton();
        init();
        this.listener.onInit(this, configuration);
        if (count != 0) {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
    }

    public Long getIndexingPeriod() {
        return this.indexingPeriodBox.isSelected() ? Long.valueOf(this.indexingPeriodSpinner.getLongValue() * 3600000L) : null;
    }

    public void setIndexingPeriod(Long indexingPeriod) {
        int i = revisionCount;
        this.indexingPeriodBox.setSelected(indexingPeriod != null);
        this.indexingPeriodSpinner.setLongValue(indexingPeriod != null ? indexingPeriod / 3600000L : 1L);
        this.indexingPeriodSpinner.setEnabled(indexingPeriod != null);
        if (AbstractEvent.flowFlag) {
            ++i;
            revisionCount = i;
        }

    }

    public boolean isUpdateFileIndexUponUpload() {
        return this.updateFileIndexUponUploadBox.isSelected();
    }

    public void setUpdateFileIndexUponUpload(boolean updateFileIndixUponUpload) {
        this.updateFileIndexUponUploadBox.setSelected(updateFileIndixUponUpload);
    }

    public boolean isUpdateFileIndexUponRename() {
        return this.updateFileIndexUponRenameBox.isSelected();
    }

    public void setUpdateFileIndexUponRename(boolean updateFileIndexUponRename) {
        this.updateFileIndexUponRenameBox.setSelected(updateFileIndexUponRename);
    }

    public boolean isUpdateAccountIndexUponUpdating() {
        return this.updateAccountIndexUponUpdatingBox.isSelected();
    }

    public void setUpdateAccountIndexUponUpdating(boolean updateAccountIndexUponUpdating) {
        this.updateAccountIndexUponUpdatingBox.setSelected(updateAccountIndexUponUpdating);
    }

    public boolean isUpdateGroupIndexUponUpdating() {
        return this.updateGroupIndexUponUpdatingBox.isSelected();
    }

    public void setUpdateGroupIndexUponUpdating(boolean updateGroupIndexUponUpdating) {
        this.updateGroupIndexUponUpdatingBox.setSelected(updateGroupIndexUponUpdating);
    }

    public void showErrorStartingIndexing(Exception exception) {
        ExceptionPresenter.show(this.panel, this.resources.getString(resourceKeys[10]), exception);
    }

    public JComponent asJComponent() {
        return this.panel;
    }

    public SearchingServiceConfiguration getConfiguration() {
        return this.listener.getConfiguration(this);
    }

    public String getName() {
        return this.resources.getString(resourceKeys[1]);
    }

    public String getDescription() {
        return this.resources.getString(resourceKeys[16]);
    }

    public void startFileIndexingButtonActionPerformed() {
        this.listener.onStartIndexing(this);
    }

    private void init() {
        this.panel.setLayout(new BorderLayout(0, 0));
        this.tabbedPane.addTab("", this.createTab0());
        this.panel.add(this.tabbedPane, resourceKeys[8]);
        this.initI18n();
    }

    private Component createTab0() {
        JPanel panel = new JPanel(new MigLayout("", resourceKeys[13], resourceKeys[14]));
        Enabler.bind(this.indexingPeriodBox, this.indexingPeriodSpinner);
        panel.add(this.indexingPeriodBox);
        panel.add(this.indexingPeriodSpinner);
        panel.add(this.indexingPeriodUnitsLabel, resourceKeys[11]);
        panel.add(this.updateFileIndexUponUploadBox, resourceKeys[12]);
        panel.add(this.updateFileIndexUponRenameBox, resourceKeys[12]);
        panel.add(this.updateAccountIndexUponUpdatingBox, resourceKeys[12]);
        panel.add(this.updateGroupIndexUponUpdatingBox, resourceKeys[12]);
        this.startFileIndexingButton.addActionListener(new SearchingServiceConfigurationPanel$1(this));
        panel.add(this.startFileIndexingButton, resourceKeys[15]);
        return panel;
    }

    private void initI18n() {
        this.tabbedPane.setTitleAt(0, this.resources.getString(resourceKeys[1]));
        this.indexingPeriodBox.setText(this.resources.getString(resourceKeys[3]));
        this.indexingPeriodUnitsLabel.setText(this.resources.getString(resourceKeys[0]));
        this.updateFileIndexUponUploadBox.setText(this.resources.getString(resourceKeys[5]));
        this.updateFileIndexUponRenameBox.setText(this.resources.getString(resourceKeys[4]));
        this.updateAccountIndexUponUpdatingBox.setText(this.resources.getString(resourceKeys[2]));
        this.updateGroupIndexUponUpdatingBox.setText(this.resources.getString(resourceKeys[7]));
        this.startFileIndexingButton.setText(this.resources.getString(resourceKeys[6]));
    }

    static Resources resourcesOf(SearchingServiceConfigurationPanel panel) {
        return panel.resources;
    }

    static Icon icon() {
        return ICON;
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String decodeToString(char[] chars) {
        char[] buffer = chars;
        int i = chars.length;
        for (int j = 0; i > j; j++) {
            char[] target = buffer;
            int index = j;
            char c = target[index];
            int key;
            switch (j % 5) {
                case 0:
                    key = '[';
                    break;
                case 1:
                    key = '&';
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = '`';
                    break;
                default:
                    key = 's';
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }

    // Single-char strings get an extra XOR on their only char before decoding.
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 's');
        }
        return chars;
    }

}
