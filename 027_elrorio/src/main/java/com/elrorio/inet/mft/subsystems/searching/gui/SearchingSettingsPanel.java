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

public class SearchingSettingsPanel implements SearchingConfigurable, ComponentTree.Item {

    private static final long HOUR_MILLIS = 3600000L;//ms
    private static final Icon icon;

    private final SearchingController controller;
    private final Resources resources;
    private final SearchingTreeItemPanel panel;
    private final JTabbedPane tabbedPane;
    private final JCheckBox enableTimeoutBox;
    private final IntegerSpinner hoursSpinner;
    private final JLabel label;
    private final JCheckBox firstOptionBox;
    private final JCheckBox secondOptionBox;
    private final JCheckBox thirdOptionBox;
    private final JCheckBox fourthOptionBox;
    private final JButton actionButton;
    public static boolean stateFlag;

    private static final String[] strings = new String[] { xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")),
        xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")) };

    static {
        icon = new ImageIcon(SearchingSettingsPanel.class.getResource(xorToString(xorChars(""))), "");
    }

    public SearchingSettingsPanel(SearchingController controller) {
        boolean flag = stateFlag;
        Assert.notNull(controller);

        this.controller = controller;

        resources = new Resources(strings[15]);
        panel = new SearchingTreeItemPanel(this, null);
        tabbedPane = new JTabbedPane();
        enableTimeoutBox = new JCheckBox();
        hoursSpinner = new IntegerSpinner(1L, 1000L);
        label = new JLabel();
        firstOptionBox = new JCheckBox();
        secondOptionBox = new JCheckBox();
        thirdOptionBox = new JCheckBox();
        fourthOptionBox = new JCheckBox();
        actionButton = new JButton();

        buildUi();
        if (flag) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }

    }

    public void setConfiguration(SearchingServiceConfiguration configuration) {
        controller.applyConfiguration(this, configuration);
    }

    public SearchingServiceConfiguration getConfiguration() {
        return controller.loadConfiguration(this);
    }

    public Long getTimeout() {
        return enableTimeoutBox.isSelected() ? hoursSpinner.getLongValue() * HOUR_MILLIS : null;
    }

    public void setTimeout(Long timeout) {
        boolean condition = stateFlag;
        enableTimeoutBox.setSelected(timeout != null);
        hoursSpinner.setLongValue(timeout != null ? timeout / HOUR_MILLIS : 1);
        hoursSpinner.setEnabled(timeout != null);
        if (AbstractEvent.controlFlag) {
            stateFlag = !condition;
        }

    }

    public boolean isFirstOption() {
        return firstOptionBox.isSelected();
    }

    public void setFirstOption(boolean option) {
        firstOptionBox.setSelected(option);
    }

    public boolean isSecondOption() {
        return secondOptionBox.isSelected();
    }

    public void setSecondOption(boolean option) {
        secondOptionBox.setSelected(option);
    }

    public boolean isThirdOption() {
        return thirdOptionBox.isSelected();
    }

    public void setThirdOption(boolean option) {
        thirdOptionBox.setSelected(option);
    }

    public boolean isFourthOption() {
        return fourthOptionBox.isSelected();
    }

    public void setFourthOption(boolean option) {
        fourthOptionBox.setSelected(option);
    }

    public void showError(Exception e) {
        ExceptionPresenter.show(panel, resources.getString(strings[14]), e);
    }

    public JComponent asJComponent() {
        return panel;
    }

    public String getName() {
        return resources.getString(strings[0]);
    }

    public String getText() {
        return resources.getString(strings[0]);
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public String getDescription() {
        return resources.getString(strings[16]);
    }


    public void fireAction() {
        controller.runSearch(this);
    }

    private void buildUi() {
        panel.setLayout(new BorderLayout(0, 0));

        tabbedPane.addTab("", createOptionsPanel());

        panel.add(tabbedPane, strings[17]);

        refreshTexts();
    }

    private Component createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new MigLayout(strings[13], strings[12], strings[11]));

        Enabler.bind(enableTimeoutBox, hoursSpinner);

        optionsPanel.add(enableTimeoutBox);
        optionsPanel.add(hoursSpinner);

        optionsPanel.add(label, strings[10]);

        optionsPanel.add(firstOptionBox, strings[8]);
        optionsPanel.add(secondOptionBox, strings[8]);
        optionsPanel.add(thirdOptionBox ,strings[8]);
        optionsPanel.add(fourthOptionBox, strings[8]);

        actionButton.addActionListener(new SearchButtonListener(this));
        optionsPanel.add(actionButton, strings[9]);

        optionsPanel.setBorder(UITools.createRecommendedBorder());

        return optionsPanel;
    }

    private void refreshTexts() {
        tabbedPane.setTitleAt(0, resources.getString(strings[0]));
        enableTimeoutBox.setText(resources.getString(strings[3]));
        label.setText(resources.getString(strings[1]));
        firstOptionBox.setText(resources.getString(strings[6]));
        secondOptionBox.setText(resources.getString(strings[5]));
        thirdOptionBox.setText(resources.getString(strings[4]));
        fourthOptionBox.setText(resources.getString(strings[2]));
        actionButton.setText(resources.getString(strings[7]));
    }

    static Resources resourcesOf(SearchingSettingsPanel owner) {
        return owner.resources;
    }

    static Icon panelIcon() {
        return icon;
    }

    // Decodes an obfuscated string constant.
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 109);
        }

        return chars;
    }

    private static String xorToString(char[] chars) {
        int n = chars.length;

        for(int i = 0; n > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 109;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
