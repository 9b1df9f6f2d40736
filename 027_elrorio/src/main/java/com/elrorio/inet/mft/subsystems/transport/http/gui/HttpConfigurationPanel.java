package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesComparator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class HttpConfigurationPanel implements HttpConfigurationView {

    private static final long TIMEOUT_FACTOR = 60 * 1000L;
    private static final long AUTOLOGOUT_TIME_FACTOR = 60 * 1000L;
    private static final long GRACE_PERIOD_TIME_FACTOR = 1000L;

    private final Listener listener;
    private final Resources resources;

    private final JPanel panel;
    private final IntegerSpinner connectionTimeoutSpinner;
    private final JLabel logoDataLabel;
    private final JButton changeLogoButton;
    private final JTextField redirectionUrlField;
    private final JComboBox languageBox;
    private final JButton addButton;
    private final JButton resetButton;
    private final LanguageTableModel tableModel;
    private final JTable table;
    private final JCheckBox showShortcutsBox;
    private final JCheckBox showLoginBox;
    private final JCheckBox showAccountLinkBox;
    private final JCheckBox showTransportTypeBox;
    private final JCheckBox showSearchBox;
    private final JCheckBox autoLogoutBox;
    private final IntegerSpinner autoLogoutSpinner;
    private final IntegerSpinner gracePeriodSpinner;
    private final JCheckBox documentViewerBox;
    private final JCheckBox flashUploadComponentBox;
    private final JCheckBox adHocFileTransferBox;
    private final JButton formsButton;

    private final JLabel connectionTimeoutLabel;
    private final JLabel connectionTimeoutUnitsLabel;
    private final JLabel logoLabel;
    private final JLabel secondsLabel;
    private final JLabel redirectionUrlLabel;
    private final JLabel languageLabel;
    private final JLabel gracePeriodLabel;

    // encoded string table
    public static int initFlag;
    private final static String[] strings = {decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars(""))};

    public HttpConfigurationPanel(Listener listener) {
        int flag = initFlag;
        Assert.notNull(listener);
        this.listener = listener;
        this.resources = new Resources(strings[19]);
        this.panel = new JPanel();
        this.connectionTimeoutLabel = new JLabel();
        this.connectionTimeoutSpinner = new IntegerSpinner(1L, 180L);
        this.connectionTimeoutUnitsLabel = new JLabel();
        this.logoLabel = new JLabel();
        this.logoDataLabel = new JLabel();
        this.changeLogoButton = new JButton();
        this.redirectionUrlLabel = new JLabel();
        this.redirectionUrlField = new JTextField();
        this.languageLabel = new JLabel();
        this.languageBox = new JComboBox();
        this.addButton = new JButton();
        this.resetButton = new JButton();
        this.tableModel = new LanguageTableModel();
        this.table = new JTable(tableModel);
        this.showShortcutsBox = new JCheckBox();
        this.showLoginBox = new JCheckBox();
        this.showAccountLinkBox = new JCheckBox();
        this.showTransportTypeBox = new JCheckBox();
        this.showSearchBox = new JCheckBox();
        this.autoLogoutBox = new JCheckBox();
        this.autoLogoutSpinner = new IntegerSpinner(1L, 60L, 1L);
        this.gracePeriodLabel = new JLabel();
        this.gracePeriodSpinner = new IntegerSpinner(10L, 60L, 10L);
        this.secondsLabel = new JLabel();
        this.documentViewerBox = new JCheckBox();
        this.flashUploadComponentBox = new JCheckBox();
        this.adHocFileTransferBox = new JCheckBox();
        this.formsButton = new JButton();

        init();

        listener.onStart(this);
        if (flag != 0) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
    }


    public TaggedProperties[] getLanguages() {
        int flag = initFlag;
        TaggedProperties[] languages = new TaggedProperties[languageBox.getItemCount()];
        for (int i = 0; i < languages.length; i++) {
            languages[i] = (TaggedProperties) languageBox.getItemAt(i);
            if (flag != 0) {
                break;
            }
        }
        return languages;
    }

    public void setLanguages(TaggedProperties[] languages) {
        TaggedProperties[] sorted = ((TaggedProperties[]) languages.clone());
        Arrays.sort(sorted, new TaggedPropertiesComparator());
        languageBox.setModel(new DefaultComboBoxModel(sorted));
        languageBoxItemStateChanged(true);
        addButton.setEnabled(languageBox.getItemCount() > 0);
    }

    public void addLanguage(TaggedProperties properties) {
        languageBox.addItem(properties);
        languageBox.setSelectedItem(properties);
    }

    public void setLogo(byte[] data) {
        logoDataLabel.setIcon(new ImageIcon(data));
    }

    public void showLoadLogoError(Exception e) {
        ExceptionPresenter.show(null, resources.getString(strings[22]), e);
    }

    public AutoLogoutTimeout getAutoLogoutTimeout() {
        return autoLogoutBox.isSelected() ?
                new AutoLogoutTimeout(autoLogoutSpinner.getLongValue() * AUTOLOGOUT_TIME_FACTOR, gracePeriodSpinner.getLongValue() * GRACE_PERIOD_TIME_FACTOR) :
                null;
    }

    public void setAutologoutTimeout(AutoLogoutTimeout timeout) {
        autoLogoutBox.setSelected(timeout != null);
        autoLogoutSpinner.setEnabled(timeout != null);
        autoLogoutSpinner.setLongValue(timeout != null ? timeout.getValue() / AUTOLOGOUT_TIME_FACTOR : 1L);
        gracePeriodSpinner.setEnabled(timeout != null);
        gracePeriodSpinner.setLongValue(timeout != null ? timeout.getCancelTimeout() / GRACE_PERIOD_TIME_FACTOR : 1L);
    }

    public boolean getShowButtonsShortcuts() {
        return showShortcutsBox.isSelected();
    }

    public void setShowButtonsShortcuts(boolean show) {
        showShortcutsBox.setSelected(show);
    }

    public boolean getShowLoginInfo() {
        return showLoginBox.isSelected();
    }

    public void setShowLoginInfo(boolean show) {
        showLoginBox.setSelected(show);
    }

    public boolean getShowAccountLink() {
        return showAccountLinkBox.isSelected();
    }

    public void setShowAccountLink(boolean show) {
        showAccountLinkBox.setSelected(show);
    }

    public long getConnectionTimeout() {
        return connectionTimeoutSpinner.getLongValue() * TIMEOUT_FACTOR;
    }

    public void setConnectionTimeout(long timeout) {
        connectionTimeoutSpinner.setLongValue(timeout / TIMEOUT_FACTOR);
    }

    public boolean getShowTransferType() {
        return showTransportTypeBox.isSelected();
    }

    public void setShowTransferType(boolean show) {
        showTransportTypeBox.setSelected(show);
    }

    public boolean getDocumentViewerEnabled() {
        return documentViewerBox.isSelected();
    }

    public void setDocumentViewerEnabled(boolean enabled) {
        documentViewerBox.setSelected(enabled);
    }

    public boolean getUseFlashUploadComponent() {
        return flashUploadComponentBox.isSelected();
    }

    public void setUseFlashUploadComponent(boolean use) {
        flashUploadComponentBox.setSelected(use);
    }

    public boolean getShowSearch() {
        return showSearchBox.isSelected();
    }

    public void setShowSearch(boolean show) {
        showSearchBox.setSelected(show);
    }

    public boolean getEmailFileTransferEnabled() {
        return adHocFileTransferBox.isSelected();
    }

    public void setEmailFileTransferEnabled(boolean enabled) {
        adHocFileTransferBox.setSelected(enabled);
    }

    public String getName() {
        return strings[20];
    }

    public JComponent asJComponent() {
        return panel;
    }

    public Listener getListener() {
        return listener;
    }

    public String getRedirectionUrl() {
        return redirectionUrlField.getText();
    }

    public void setRedirectionUrl(String url) {
        redirectionUrlField.setText(url);
    }

    private void init() {
        panel.setLayout(new MigLayout(strings[12], strings[5]));

        JPanel settingsPanel = new JPanel(new MigLayout(strings[12], strings[14]));
        settingsPanel.setBorder(BorderFactory.createTitledBorder(resources.getString(strings[8])));

        settingsPanel.add(connectionTimeoutLabel, strings[4]);
        settingsPanel.add(connectionTimeoutSpinner);
        settingsPanel.add(connectionTimeoutUnitsLabel);
        settingsPanel.add(documentViewerBox, strings[11]);
        settingsPanel.add(flashUploadComponentBox, strings[3]);
        settingsPanel.add(adHocFileTransferBox, strings[3]);

        autoLogoutBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                autoLogoutBoxItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        settingsPanel.add(autoLogoutBox, strings[18]);
        settingsPanel.add(autoLogoutSpinner);
        settingsPanel.add(gracePeriodLabel);
        gracePeriodSpinner.setEnabled(false);
        settingsPanel.add(gracePeriodSpinner);
        settingsPanel.add(secondsLabel);
        settingsPanel.add(redirectionUrlLabel, strings[15]);
        settingsPanel.add(redirectionUrlField, strings[2]);
        formsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formsButtonActionPerformed();
            }
        });
        settingsPanel.add(formsButton);

        panel.add(settingsPanel);

        JPanel logoPanel = new JPanel(new MigLayout(strings[12], strings[7]));
        logoPanel.setBorder(BorderFactory.createTitledBorder(resources.getString(strings[10])));

        logoPanel.add(logoLabel, strings[9]);
        logoPanel.add(new JScrollPane(logoDataLabel), strings[17]);
        changeLogoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeLogoButtonActionPerformed();
            }
        });
        logoPanel.add(changeLogoButton);
        logoPanel.add(showShortcutsBox, strings[13]);
        logoPanel.add(showLoginBox, strings[16]);
        logoPanel.add(showSearchBox, strings[16]);
        logoPanel.add(showTransportTypeBox, strings[1]);
        logoPanel.add(showAccountLinkBox, strings[16]);
        logoPanel.add(languageLabel);
        languageBox.setEditable(false);
        languageBox.setRenderer(new LanguageCellRenderer());
        languageBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                languageBoxItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        logoPanel.add(languageBox, strings[4]);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButtonActionPerformed();
            }
        });
        logoPanel.add(addButton, strings[6]);
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetButtonActionPerformed();
            }
        });
        logoPanel.add(resetButton, strings[6]);
        initTable();
        logoPanel.add(new JScrollPane(table), strings[0]);

        panel.add(logoPanel);

        initI18n();
    }

    private void formsButtonActionPerformed() {
        listener.onShowForms();
    }

    private void addButtonActionPerformed() {
        listener.onAddLanguage(this);
    }

    private void resetButtonActionPerformed() {
        listener.onResetLanguages(this);
    }

    private void autoLogoutBoxItemStateChanged(boolean enabled) {
        autoLogoutSpinner.setEnabled(enabled);
        gracePeriodSpinner.setEnabled(enabled);
    }

    private void languageBoxItemStateChanged(boolean enabled) {
        if (!enabled) {
            return;
        }
        TaggedProperties lang = (TaggedProperties) languageBox.getSelectedItem();
        if (lang != null) {
            tableModel.set(lang);
        }
    }

    private void changeLogoButtonActionPerformed() {
        listener.onChangeLogo(this);
    }

    private void initTable() {
        table.putClientProperty(strings[21], Boolean.TRUE);
        table.getSelectionModel().setSelectionMode(0);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);

        table.getColumnModel().getColumn(0).setMinWidth(5);
        table.getColumnModel().getColumn(0).setPreferredWidth(5);

        table.getColumnModel().getColumn(1).setMinWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);

    }

    private void initI18n() {
        connectionTimeoutLabel.setText(resources.getString(strings[43]));
        connectionTimeoutUnitsLabel.setText(resources.getString(strings[42]));
        logoLabel.setText(resources.getString(strings[25]));
        changeLogoButton.setText(resources.getString(strings[29]));
        changeLogoButton.setMnemonic(resources.getChar(strings[45]));
        redirectionUrlLabel.setText(resources.getString(strings[38]));
        languageLabel.setText(resources.getString(strings[44]));
        addButton.setText(resources.getString(strings[31]));
        addButton.setMnemonic(resources.getChar(strings[46]));
        resetButton.setText(resources.getString(strings[24]));
        resetButton.setMnemonic(resources.getChar(strings[40]));
        UITools.makeSameWidth(addButton, resetButton);
        showShortcutsBox.setText(resources.getString(strings[30]));
        showLoginBox.setText(resources.getString(strings[32]));
        showAccountLinkBox.setText(resources.getString(strings[39]));
        showTransportTypeBox.setText(resources.getString(strings[33]));
        showSearchBox.setText(resources.getString(strings[26]));
        autoLogoutBox.setText(resources.getString(strings[28]));
        gracePeriodLabel.setText(resources.getString(strings[23]));
        secondsLabel.setText(resources.getString(strings[37]));
        documentViewerBox.setText(resources.getString(strings[34]));
        flashUploadComponentBox.setText(resources.getString(strings[27]));
        adHocFileTransferBox.setText(resources.getString(strings[41]));
        formsButton.setText(resources.getString(strings[36]));
        formsButton.setMnemonic(resources.getChar(strings[35]));
    }
    // string table decoding

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 4;
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int j = 0, length = chars.length; j < length; j++) {
            char c = chars[j];
            int key;
            switch (j % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 4;
            }
            chars[j] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
