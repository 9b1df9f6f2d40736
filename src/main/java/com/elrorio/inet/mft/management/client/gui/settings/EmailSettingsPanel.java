package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.LinkExpiresRange;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.Enabler;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class EmailSettingsPanel extends JPanel {

    private final Resources resources = new Resources(EmailSettingsPanel.class.getPackage().getName() + strings[0]);

    private final JCheckBox adHocCheckBox = new JCheckBox();
    private final JCheckBox passwordCheckBox = new JCheckBox();

    private final JLabel lowerBoundLabel = new JLabel();
    private final IntegerSpinner lowerBoundSpinner = new IntegerSpinner(1L, 90L, 1L, 5L);

    private final JLabel expiresLabel = new JLabel();
    private final IntegerSpinner upperBoundSpinner = new IntegerSpinner(1L, 90L, 1L, 90L);
    private final JLabel upperBoundLabel = new JLabel();

    private final IntegerSpinner stepSpinner = new IntegerSpinner(1L, 90L, 1L, 5L);
    private final JLabel stepLabel = new JLabel();

    private final JLabel maxDownloadsLabel = new JLabel();
    private final IntegerSpinner maxDownloadsSpinner = new IntegerSpinner(1L, 10000L, 1L, 5L);

    EmailSettingsPanel() {
        buildUi();
    }

    /**
     * Loads configuration from an EmailServiceConfiguration.
     *
     * @param configuration configuration
     */
    public void loadConfiguration(EmailServiceConfiguration configuration) {
        adHocCheckBox.setSelected(configuration.isEnableAdHocTransfer());
        passwordCheckBox.setSelected(configuration.isEnablePasswordProtection());

        LinkExpiresRange linkExpiresRange = configuration.getLinkExpiresRange();
        if (linkExpiresRange != null) {
            lowerBoundSpinner.setIntValue(linkExpiresRange.getLowerBound());
            upperBoundSpinner.setIntValue(linkExpiresRange.getUpperBound());
            stepSpinner.setIntValue(linkExpiresRange.getStep());
        }

        maxDownloadsSpinner.setIntValue(configuration.getMaxDownloadsDefault());
    }

    /**
     * Saves configuration to an EmailServiceConfiguration.
     *
     * @param configuration configuration
     */
    public void saveConfiguration(EmailServiceConfiguration configuration) {
        configuration.setEnableAdHocTransfer(adHocCheckBox.isSelected());
        configuration.setEnablePasswordProtection(passwordCheckBox.isSelected());
        configuration.setLinkExpiresRange(new LinkExpiresRange(
                lowerBoundSpinner.getIntValue(),
                upperBoundSpinner.getIntValue(),
                stepSpinner.getIntValue()
        ));
        configuration.setMaxDownloadsDefault(maxDownloadsSpinner.getIntValue());
    }

    private void buildUi() {
        buildLayout();
        setLabels();
        bindListeners();
        adjustRanges();
    }

    private void buildLayout() {
        JPanel propertiesPanel = new JPanel(new MigLayout(strings[8], strings[18], strings[15]));
        propertiesPanel.setBorder(BorderFactory.createTitledBorder(""));
        propertiesPanel.add(passwordCheckBox);

        propertiesPanel.add(lowerBoundLabel, strings[16]);
        propertiesPanel.add(lowerBoundSpinner, strings[17]);

        propertiesPanel.add(expiresLabel);
        propertiesPanel.add(upperBoundSpinner, strings[11]);
        propertiesPanel.add(upperBoundLabel);

        propertiesPanel.add(stepSpinner, strings[11]);
        propertiesPanel.add(stepLabel, strings[14]);

        propertiesPanel.add(maxDownloadsLabel, strings[13]);
        propertiesPanel.add(maxDownloadsSpinner, strings[9]);

        setLayout(new MigLayout(strings[10]));
        add(adHocCheckBox);
        add(propertiesPanel, strings[12]);
    }

    private void bindListeners() {
        Enabler.bind(
                adHocCheckBox, passwordCheckBox,
                lowerBoundSpinner, upperBoundSpinner, stepSpinner, expiresLabel,
                maxDownloadsSpinner);

        StateChangeForwarder changeListener = new StateChangeForwarder(this);
        lowerBoundSpinner.addChangeListener(changeListener);
        upperBoundSpinner.addChangeListener(changeListener);
    }

    private void setLabels() {
        adHocCheckBox.setText(resources.getString(strings[7]));
        passwordCheckBox.setText(resources.getString(strings[2]));

        lowerBoundLabel.setText(resources.getString(strings[5]));
        expiresLabel.setText(resources.getString(strings[3]));
        upperBoundLabel.setText(resources.getString(strings[6]));
        stepLabel.setText(resources.getString(strings[1]));

        maxDownloadsLabel.setText(resources.getString(strings[4]));

        lowerBoundLabel.setLabelFor(lowerBoundSpinner);
        upperBoundLabel.setLabelFor(upperBoundSpinner);
        stepLabel.setLabelFor(stepSpinner);
        maxDownloadsLabel.setLabelFor(maxDownloadsSpinner);
    }

    final void adjustRanges() {
        int lower = lowerBoundSpinner.getIntValue();
        int upper = upperBoundSpinner.getIntValue();
        int step = stepSpinner.getIntValue();

        lowerBoundSpinner.setMaxValue(upper);
        if (lower > upper) {
            lowerBoundSpinner.setIntValue(upper);
            lower = upper;
        }

        int maxStep = upper != lower ? upper - lower : 1;
        stepSpinner.setMaxValue(maxStep);
        if (step > maxStep) {
            stepSpinner.setIntValue(maxStep);
        }
    }

    private static final String[] strings = decodeStrings(
            "",
            ""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
            ,""
    );

    private static char[] toCharBuffer(String str) {
        char[] strChars = str.toCharArray();
        if (strChars.length < 2) {
            strChars[0] ^= 0x7a;
        }
        return strChars;
    }

    private static String decodeText(char[] strChars) {
        for (int i = 0; i < strChars.length; i++) {
            switch (i % 5) {
                case 0:
                    strChars[i] ^= 0x53;
                    break;

                case 1:
                    strChars[i] ^= 0x3c;
                    break;

                case 2:
                    strChars[i] ^= 0x69;
                    break;

                case 3:
                    strChars[i] ^= 0x71;
                    break;

                default:
                    strChars[i] ^= 0x7a;
                    break;
            }
        }
        return new String(strChars).intern();
    }

    private static String[] decodeStrings(String... strings) {
        String[] decodedStrings = new String[strings.length];
        for (int i = 0; i < decodedStrings.length; i++) {
            decodedStrings[i] = decodeText(toCharBuffer(strings[i]));
        }
        return decodedStrings;
    }

}
