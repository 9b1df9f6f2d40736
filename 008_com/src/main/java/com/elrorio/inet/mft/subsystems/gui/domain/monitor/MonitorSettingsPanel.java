package com.elrorio.inet.mft.subsystems.gui.domain.monitor;

import com.elrorio.inet.mft.subsystems.gui.SettingsPage;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class MonitorSettingsPanel implements SettingsPage {

    private final Resources resources = new Resources(strings[10]);

    private final JPanel panel;
    private final JLabel messageLabel;
    private final IntegerSpinner spinner;
    private final JButton applyButton;
    private final JButton cancelButton;

    private MonitorSettingsListener listener;
    public static boolean enabledFlag;

    public MonitorSettingsPanel() {
        boolean flag = enabledFlag;
        panel = new JPanel();
        messageLabel = new JLabel();
        spinner = new IntegerSpinner(10L, 100L, 1L);
        applyButton = new JButton();
        cancelButton = new JButton();
        initialize();
        if (flag)
            AbstractEvent.counter++;
    }


    public String getTitle() {
        return resources.getString(strings[14]);
    }


    public JComponent getPanel() {
        return panel;
    }

    public void setListener(MonitorSettingsListener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public int getSpinnerValue() {
        return spinner.getIntValue();
    }

    public void setSpinnerValue(int value) {
        spinner.setIntValue(value);
    }

    protected void onApply() {
        listener.applyRequested(this);
    }

    protected void onCancel() {
        listener.cancelRequested(this);
    }

    private void initialize() {
        layoutPanel();
        initTexts();
        initListeners();
    }

    private void layoutPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createSettingsPanel(), strings[1]);
        panel.add(createButtonPanel(), strings[0]);
    }

    private void initTexts() {
        messageLabel.setText(resources.getString(strings[8]));
        applyButton.setText(resources.getString(strings[9]));
        applyButton.setMnemonic(resources.getChar(strings[7]));
        cancelButton.setText(resources.getString(strings[5]));
        cancelButton.setMnemonic(resources.getChar(strings[6]));
        UITools.makeSameWidth(applyButton, cancelButton);
    }

    private void initListeners() {
        applyButton.addActionListener(new ApplyActionListener(this));
        cancelButton.addActionListener(new CancelActionListener(this));
    }

    private JComponent createSettingsPanel() {
        JPanel settingsPanel = new JPanel(new MigLayout(strings[3], strings[11], strings[12]));
        settingsPanel.add(messageLabel);
        settingsPanel.add(spinner, strings[13]);
        settingsPanel.setBorder(UITools.createDataBorder());
        return settingsPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonsPanel = new JPanel(new MigLayout(strings[3], strings[4], ""));
        buttonsPanel.add(applyButton, strings[2]);
        buttonsPanel.add(cancelButton);
        buttonsPanel.setBorder(UITools.createRecommendedBorder());
        return buttonsPanel;
    }


    private static final String[] strings = new String[]{
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    private static char[] toChars(String s) {
        char[] cArr = s.toCharArray();
        if(cArr.length < 2) {
            cArr[0] = (char) (cArr[0] ^ '`');
        }

        return cArr;
    }

    private static String decode(final char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (switch (i % 5) {
                case 0 -> '\'';
                case 1 -> 'v';
                case 2 -> 'O';
                case 3 -> 's';
                default -> '`';
            });
        }
        return new String(chars).intern();
    }

}
