package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;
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

public class SearchingPanel implements SearchingView, ComponentTree.Item {

    private final SearchingPanelPresenter presenter;

    final Resources resources;
    private final SearchingTabPanel panel;
    private final JTabbedPane tabbedPane;
    private final JCheckBox intervalCheckBox;
    private final IntegerSpinner intervalSpinner;
    private final JLabel infoLabel;
    private final JCheckBox uploadCheckBox;
    private final JCheckBox renameCheckBox;
    private final JCheckBox accountCheckBox;
    private final JCheckBox groupCheckBox;
    private final JButton runButton;

    private static final long MILLIS_PER_HOUR = 3600000L;

    static final Icon ICON;

    public SearchingPanel(SearchingPanelPresenter presenter) {
        boolean previousFlag = updatingFlag;
        Assert.notNull(presenter);
        this.presenter = presenter;
        resources = new Resources(messageKeys[16]);
        panel = new SearchingTabPanel(this);
        tabbedPane = new JTabbedPane();
        intervalCheckBox = new JCheckBox();
        intervalSpinner = new IntegerSpinner(1L, 1000L);
        infoLabel = new JLabel();
        uploadCheckBox = new JCheckBox();
        renameCheckBox = new JCheckBox();
        accountCheckBox = new JCheckBox();
        groupCheckBox = new JCheckBox();
        runButton = new JButton();
        buildUi();
        if (previousFlag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    @Override
    public void setConfiguration(SearchingServiceConfiguration configuration) {
        presenter.populateView(this, configuration);
    }

    @Override
    public SearchingServiceConfiguration getConfiguration() {
        return presenter.extractConfiguration(this);
    }

    @Override
    public Long getIndexingPeriod() {
        return intervalCheckBox.isSelected() ? intervalSpinner.getLongValue() * MILLIS_PER_HOUR : null;
    }

    @Override
    public void setIndexingPeriod(Long indexingPeriod) {
        boolean previousFlag;
        previousFlag = updatingFlag;
        intervalCheckBox.setSelected(indexingPeriod != null);
        intervalSpinner.setLongValue(indexingPeriod != null ? indexingPeriod / MILLIS_PER_HOUR : 1L);
        intervalSpinner.setEnabled(indexingPeriod != null);
        if (AbstractEvent.flag) {
            updatingFlag = !previousFlag;
        }
    }

    @Override
    public boolean isUpdateFileIndexUponUpload() {
        return uploadCheckBox.isSelected();
    }

    @Override
    public void setUpdateFileIndexUponUpload(boolean selected) {
        uploadCheckBox.setSelected(selected);
    }

    @Override
    public boolean isUpdateFileIndexUponRename() {
        return renameCheckBox.isSelected();
    }

    @Override
    public void setUpdateFileIndexUponRename(boolean selected) {
        renameCheckBox.setSelected(selected);
    }

    @Override
    public boolean isUpdateAccountIndexUponUpdating() {
        return accountCheckBox.isSelected();
    }

    @Override
    public void setUpdateAccountIndexUponUpdating(boolean selected) {
        accountCheckBox.setSelected(selected);
    }

    @Override
    public boolean isUpdateGroupIndexUponUpdating() {
        return groupCheckBox.isSelected();
    }

    @Override
    public void setUpdateGroupIndexUponUpdating(boolean selected) {
        groupCheckBox.setSelected(selected);
    }

    @Override
    public void showError(Exception error) {
        ExceptionPresenter.show(panel, resources.getString(messageKeys[7]), error);
    }

    @Override
    public JComponent asJComponent() {
        return panel;
    }

    @Override
    public String getName() {
        return resources.getString(messageKeys[6]);
    }

    @Override
    public String getText() {
        return resources.getString(messageKeys[6]);
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public Icon getExpandedIcon() {
        return ICON;
    }

    @Override
    public String getDescription() {
        return resources.getString(messageKeys[17]);
    }

    @Override
    public void apply() {
        presenter.save(this);
    }

    private void buildUi() {
        panel.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab("", createSettingsPanel());
        panel.add(tabbedPane, messageKeys[8]);
        updateTexts();
    }

    private Component createSettingsPanel() {
        JPanel settingsPanel;
        settingsPanel = new JPanel(new MigLayout(messageKeys[4], messageKeys[3], messageKeys[2]));
        Enabler.bind(intervalCheckBox, intervalSpinner);
        settingsPanel.add(intervalCheckBox);
        settingsPanel.add(intervalSpinner);
        settingsPanel.add(infoLabel, messageKeys[0]);
        settingsPanel.add(uploadCheckBox, messageKeys[1]);
        settingsPanel.add(renameCheckBox, messageKeys[1]);
        settingsPanel.add(accountCheckBox, messageKeys[1]);
        settingsPanel.add(groupCheckBox, messageKeys[1]);
        runButton.addActionListener(new RunButtonListener(this));
        settingsPanel.add(runButton, messageKeys[5]);
        settingsPanel.setBorder(UITools.createRecommendedBorder());
        return settingsPanel;
    }

    private void updateTexts() {
        tabbedPane.setTitleAt(0, resources.getString(messageKeys[6]));
        intervalCheckBox.setText(resources.getString(messageKeys[15]));
        infoLabel.setText(resources.getString(messageKeys[14]));
        uploadCheckBox.setText(resources.getString(messageKeys[12]));
        renameCheckBox.setText(resources.getString(messageKeys[13]));
        accountCheckBox.setText(resources.getString(messageKeys[11]));
        groupCheckBox.setText(resources.getString(messageKeys[10]));
        runButton.setText(resources.getString(messageKeys[9]));
    }

    // Encoded resource keys and layout constraints, decoded at class load
    private static final String[] messageKeys = {
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    static {
        ICON = new ImageIcon(SearchingPanel.class.getResource(decodeString(decodeChars(""))), "");
    }

    public static boolean updatingFlag;

    private static char[] decodeChars(String value) {
        char[] out = value.toCharArray();
        if (out.length < 2) {
            out[0] ^= 's';
        }
        return out;
    }

    private static String decodeString(char[] array) {
        char[] out = array;
        int len = out.length;
        for (int i = 0; len > i; ++i) {
            switch (i % 5) {
                case 0:
                    out[i] ^= 'B';
                    break;
                case 1:
                    out[i] ^= 'M';
                    break;
                case 2:
                    out[i] ^= '(';
                    break;
                case 3:
                    out[i] ^= '\u001c';
                    break;
                default:
                    out[i] ^= 's';
            }
        }
        return new String(out).intern();
    }
}
