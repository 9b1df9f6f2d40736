package com.elrorio.inet.mft.subsystems.searching.gui;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class SearchingServiceConfigEditor implements ConfigurationEditor, ComponentTree.Item {

    private static final long hourMillis = 1000 * 60 * 60;
    private static final Icon icon;
    private final SearchingServiceController controller;
    private final Resources resources;
    private final SearchingServicePanel panel;
    private final JTabbedPane tabbedPane;
    private final JCheckBox intervalCheckBox;
    private final IntegerSpinner intervalSpinner;
    private final JLabel intervalLabel;
    private final JCheckBox firstOptionBox;
    private final JCheckBox secondOptionBox;
    private final JCheckBox thirdOptionBox;
    private final JCheckBox fourthOptionBox;
    private final JButton actionButton;

    private static final String[] strings = {
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
    };

    static {
        icon = new ImageIcon(SearchingServiceConfigEditor.class.getResource(decryptString(prepareChars(""))), "");
    }

    public SearchingServiceConfigEditor(SearchingServiceController controller) {
        Assert.notNull(controller);
        this.controller = controller;

        resources = new Resources(strings[17]);
        panel = new SearchingServicePanel(this);
        tabbedPane = new JTabbedPane();
        intervalCheckBox = new JCheckBox();
        intervalSpinner = new IntegerSpinner(1L, 1000L);
        intervalLabel = new JLabel();
        firstOptionBox = new JCheckBox();
        secondOptionBox = new JCheckBox();
        thirdOptionBox = new JCheckBox();
        fourthOptionBox = new JCheckBox();
        actionButton = new JButton();
        initLayout();
    }

    public void setConfiguration(SearchingServiceConfiguration configuration) {
        controller.setConfiguration(this, configuration);
    }

    public SearchingServiceConfiguration getConfiguration() {
        return controller.getConfiguration(this);
    }

    public Long getInterval() {
        return intervalCheckBox.isSelected() ? intervalSpinner.getLongValue() * hourMillis : null;
    }

    public void setInterval(Long interval) {
        intervalCheckBox.setSelected(interval != null);
        intervalSpinner.setLongValue(interval != null ? interval / hourMillis : 1);
        intervalSpinner.setEnabled(interval != null);
    }

    public boolean getFirstOption() {
        return firstOptionBox.isSelected();
    }

    public void setFirstOption(boolean firstOption) {
        firstOptionBox.setSelected(firstOption);
    }

    public boolean getSecondOption() {
        return secondOptionBox.isSelected();
    }

    public void setSecondOption(boolean secondOption) {
        secondOptionBox.setSelected(secondOption);
    }

    public boolean getThirdOption() {
        return thirdOptionBox.isSelected();
    }

    public void setThirdOption(boolean thirdOption) {
        thirdOptionBox.setSelected(thirdOption);
    }

    public boolean getFourthOption() {
        return fourthOptionBox.isSelected();
    }

    public void setFourthOption(boolean fourthOption) {
        fourthOptionBox.setSelected(fourthOption);
    }

    public void showError(Exception exception) {
        ExceptionPresenter.show(panel, resources.getString(strings[7]), exception);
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
        return resources.getString(strings[9]);
    }

    public void apply() {
        controller.apply(this);
    }

    private void initLayout() {
        panel.setLayout(new BorderLayout(0, 0));
        tabbedPane.addTab("", buildOptionsPanel());
        panel.add(tabbedPane, strings[8]);
        updateTexts();
    }

    private Component buildOptionsPanel() {
        JPanel optionsPanel = new JPanel(new MigLayout(strings[5], strings[4], strings[3]));

        Enabler.bind(intervalCheckBox, intervalSpinner);

        optionsPanel.add(intervalCheckBox);
        optionsPanel.add(intervalSpinner);
        optionsPanel.add(intervalLabel, strings[6]);

        optionsPanel.add(firstOptionBox, strings[1]);
        optionsPanel.add(secondOptionBox, strings[1]);
        optionsPanel.add(thirdOptionBox, strings[1]);
        optionsPanel.add(fourthOptionBox, strings[1]);

        actionButton.addActionListener(new ApplyActionListener());
        optionsPanel.add(actionButton, strings[2]);

        optionsPanel.setBorder(UITools.createRecommendedBorder());
        return optionsPanel;
    }

    private void updateTexts() {
        tabbedPane.setTitleAt(0, resources.getString(strings[0]));
        intervalCheckBox.setText(resources.getString(strings[10]));
        intervalLabel.setText(resources.getString(strings[16]));
        firstOptionBox.setText(resources.getString(strings[13]));
        secondOptionBox.setText(resources.getString(strings[12]));
        thirdOptionBox.setText(resources.getString(strings[11]));
        fourthOptionBox.setText(resources.getString(strings[15]));
        actionButton.setText(resources.getString(strings[14]));
    }

    static Resources getResources(SearchingServiceConfigEditor editor) {
        return editor.resources;
    }

    static Icon getDefaultIcon() {
        return icon;
    }

    private class ApplyActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            apply();
        }
    }

    // Decodes the obfuscated string constants.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
