package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.util.Assert;
import com.elrorio.util.CancellationException;
import com.elrorio.util.Resources;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.windows.FileSelectionDialog;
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
import javax.swing.ListSelectionModel;

import net.miginfocom.swing.MigLayout;

public class HttpConfigurationPanel implements HttpConfigurationView {
    private static final long TIMEOUT_FACTOR = 1000 * 60; //minutes
    private static final long AUTOLOGOUT_TIME_FACTOR = 1000 * 60; //minutes

    private final HttpConfigurationView.Listener listener;
    private final Resources resources;
    private final JPanel panel;
    private final JLabel connectionTimeoutLabel;
    private final IntegerSpinner connectionTimeoutSpinner;
    private final JLabel connectionTimeoutUnitsLabel;
    private final JLabel logoLabel;
    private final JLabel logoDataLabel;
    private final JButton changeLogoButton;
    private final JLabel redirectionUrlLabel;
    private final JTextField redirectionUrlField;
    private final JLabel languageLabel;
    private final JComboBox languageBox;
    private final JButton addButton;
    private final JButton resetButton;
    private final LanguageTableModel tableModel;
    private final JTable table;
    private final JCheckBox showShortcutsBox;
    private final JCheckBox showLoginBox;
    private final JCheckBox showAccountLinkBox;
    private final JCheckBox showTransportTypeBox;
    private final JCheckBox autoLogoutBox;
    private final IntegerSpinner autoLogoutSpinner;
    private final JLabel gracePeriodLabel;
    private final IntegerSpinner gracePeriodSpinner;
    private final JLabel secondsLabel;
    private JCheckBox documentViewerBox;
    private final JButton formsButton;

    public HttpConfigurationPanel(HttpConfigurationView.Listener listener) {
        int flag = initFlag;
        Assert.notNull(listener);

        this.listener = listener;
        resources = new Resources(stringTable[21]);
        panel = new JPanel();
        connectionTimeoutLabel = new JLabel();
        connectionTimeoutSpinner = new IntegerSpinner(1L, 180L);
        connectionTimeoutUnitsLabel = new JLabel();
        logoLabel = new JLabel();
        logoDataLabel = new JLabel();
        changeLogoButton = new JButton();
        redirectionUrlLabel = new JLabel();
        redirectionUrlField = new JTextField();
        languageLabel = new JLabel();
        languageBox = new JComboBox();
        addButton = new JButton();
        resetButton = new JButton();
        tableModel = new LanguageTableModel();
        table = new JTable(tableModel);
        showShortcutsBox = new JCheckBox();
        showLoginBox = new JCheckBox();
        showAccountLinkBox = new JCheckBox();
        showTransportTypeBox = new JCheckBox();
        autoLogoutBox = new JCheckBox();
        autoLogoutSpinner = new IntegerSpinner(1L, 60L, 1L);
        gracePeriodLabel = new JLabel();
        gracePeriodSpinner = new IntegerSpinner(10L, 60L, 10L);
        secondsLabel = new JLabel();
        documentViewerBox = new JCheckBox();
        formsButton = new JButton();

        init();
        this.listener.onStart(this);
        if (flag != 0) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
    }

    public TaggedProperties[] getLanguages() {
        int flag = initFlag;
        TaggedProperties[] languages = new TaggedProperties[languageBox.getItemCount()];
        for(int i = 0; i < languages.length; i++) {
            languages[i] = (TaggedProperties)languageBox.getItemAt(i);
            if (flag != 0) {
                break;
            }
        }
        return languages;
    }

    public void setLanguages(TaggedProperties[] languages) {
        languages = languages.clone();
        Arrays.sort(languages, new TaggedProperties.TagComparator());
        languageBox.setModel(new DefaultComboBoxModel(languages));
        languageBoxItemStateChanged(true);
        addButton.setEnabled(languageBox.getItemCount() > 0 );
    }

    public void addLanguage(TaggedProperties language) {
        languageBox.addItem(language);
        languageBox.setSelectedItem(language);
    }

    public void setLogo(byte[] logo) {
        logoDataLabel.setIcon(new ImageIcon(logo));
    }

    public String selectLogoFile() throws CancellationException{
        return FileSelectionDialog.
                getFile(null, resources.getString(stringTable[43]), resources.getString(stringTable[42]), resources.getString(stringTable[40]), resources.getStringArray(stringTable[41])).
                getAbsolutePath();
    }

    public void showLoadLogoError(Exception e) {
        ExceptionPresenter.show(null, resources.getString(stringTable[22]), e);
    }

    public AutoLogoutTimeout getAutoLogoutTimeout() {
        return autoLogoutBox.isSelected() ?
                new AutoLogoutTimeout(autoLogoutSpinner.getLongValue() * AUTOLOGOUT_TIME_FACTOR,
                        gracePeriodSpinner.getLongValue() * AUTOLOGOUT_TIME_FACTOR) : null;
    }

    public void setAutologoutTimeout(AutoLogoutTimeout timeout) {
        autoLogoutBox.setSelected(timeout != null);

        autoLogoutSpinner.setEnabled(timeout != null);
        autoLogoutSpinner.setLongValue(timeout != null ? timeout.getValue()
                / AUTOLOGOUT_TIME_FACTOR : 1L);

        gracePeriodSpinner.setEnabled(timeout != null);
        gracePeriodSpinner.setLongValue(timeout != null ? timeout.getCancelTimeout()
                / AUTOLOGOUT_TIME_FACTOR : 1L);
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

    public boolean getDocumentViewerEnabled() {
        return documentViewerBox.isSelected();
    }

    public void setDocumentViewerEnabled(boolean enabled) {
        documentViewerBox.setSelected(enabled);
    }

    public void setShowTransferType(boolean show) {
        showTransportTypeBox.setSelected(show);
    }

    @Override
    public String getName() {
        return stringTable[45];
    }

    @Override
    public JComponent asJComponent() {
        return panel;
    }

    @Override
    public HttpConfigurationView.Listener getListener() {
        return listener;
    }

    public String getRedirectionUrl() {
        return redirectionUrlField.getText();
    }

    public void setRedirectionUrl(String url) {
        redirectionUrlField.setText(url);
    }

    private void init() {
        panel.setLayout(new MigLayout(stringTable[39], stringTable[35]));
{
    JPanel timeoutPanel = new JPanel(new MigLayout(stringTable[39], stringTable[32]));
    timeoutPanel.setBorder(BorderFactory.createTitledBorder(stringTable[28]));

    timeoutPanel.add(connectionTimeoutLabel, stringTable[30]);
    timeoutPanel.add(connectionTimeoutSpinner);
    timeoutPanel.add(connectionTimeoutUnitsLabel);

    timeoutPanel.add(documentViewerBox, stringTable[23]);

    autoLogoutBox.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            autoLogoutBoxItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
        }
    });
    timeoutPanel.add(autoLogoutBox, stringTable[25]);
    timeoutPanel.add(autoLogoutSpinner);
    timeoutPanel.add(gracePeriodLabel);
    gracePeriodSpinner.setEnabled(false);
    timeoutPanel.add(gracePeriodSpinner);
    timeoutPanel.add(secondsLabel);

    timeoutPanel.add(redirectionUrlLabel, stringTable[24]);
    timeoutPanel.add(redirectionUrlField, stringTable[26]);

    formsButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            formsButtonActionPerformed();
        }
    });
    timeoutPanel.add(formsButton);

    panel.add(timeoutPanel);
}
{
    JPanel bottomPanel = new JPanel(new MigLayout(stringTable[39], stringTable[37]));
    bottomPanel.setBorder(BorderFactory.createTitledBorder(stringTable[34]));

    bottomPanel.add(logoLabel, stringTable[31]);
    bottomPanel.add(new JScrollPane(logoDataLabel), stringTable[27]);
    changeLogoButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            changeLogoButtonActionPerformed();
        }
    });
    bottomPanel.add(changeLogoButton, stringTable[31]);

    bottomPanel.add(showShortcutsBox, stringTable[33]);
    bottomPanel.add(showLoginBox, stringTable[29]);

    bottomPanel.add(showTransportTypeBox, stringTable[33]);
    bottomPanel.add(showAccountLinkBox, stringTable[29]);

    bottomPanel.add(languageLabel);
    languageBox.setEditable(false);
    languageBox.setRenderer(new LanguageCellRenderer());
    languageBox.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
            languageBoxItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
        }
    });
    bottomPanel.add(languageBox, stringTable[30]);
    addButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            addButtonActionPerformed();
        }
    });
    bottomPanel.add(addButton);
    resetButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            resetButtonActionPerformed();
        }
    });
    bottomPanel.add(resetButton, stringTable[38]);

    initTable();
    bottomPanel.add(new JScrollPane(table), stringTable[36]);
    panel.add(bottomPanel);
}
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

    private void languageBoxItemStateChanged(boolean toPopulate) {
        if(toPopulate) {
            TaggedProperties language = (TaggedProperties)languageBox.getSelectedItem();
            if(language != null) {
                tableModel.set(language);
            }
        }
    }

    private void changeLogoButtonActionPerformed() {
        listener.onChangeLogo(this);
    }

    private void initTable() {
        table.putClientProperty(stringTable[44], Boolean.TRUE);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);

        table.getColumnModel().getColumn(0).setMinWidth(5);
        table.getColumnModel().getColumn(0).setPreferredWidth(5);
        table.getColumnModel().getColumn(1).setMinWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);
    }

    private void initI18n() {
        connectionTimeoutLabel.setText(resources.getString(stringTable[16]));
        connectionTimeoutUnitsLabel.setText(resources.getString(stringTable[3]));

        logoLabel.setText(resources.getString(stringTable[8]));
        changeLogoButton.setText(resources.getString(stringTable[5]));
        changeLogoButton.setMnemonic(resources.getChar(stringTable[19]));

        redirectionUrlLabel.setText(resources.getString(stringTable[2]));

        languageLabel.setText(resources.getString(stringTable[10]));
        addButton.setText(resources.getString(stringTable[15]));
        addButton.setMnemonic(resources.getChar(stringTable[9]));
        resetButton.setText(resources.getString(stringTable[17]));
        resetButton.setMnemonic(resources.getChar(stringTable[6]));

        showShortcutsBox.setText(resources.getString(stringTable[0]));
        showLoginBox.setText(resources.getString(stringTable[12]));

        showAccountLinkBox.setText(resources.getString(stringTable[4]));
        showTransportTypeBox.setText(resources.getString(stringTable[11]));

        autoLogoutBox.setText(resources.getString(stringTable[13]));
        gracePeriodLabel.setText(resources.getString(stringTable[20]));
        secondsLabel.setText(resources.getString(stringTable[1]));

        documentViewerBox.setText(resources.getString(stringTable[14]));

        formsButton.setText(resources.getString(stringTable[18]));
        formsButton.setMnemonic(resources.getChar(stringTable[7]));
    }
    public static int initFlag;
    // encoded resource keys and layout constraints
    private static final String[] stringTable = {
            decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars(""))
    };
    // single-character strings get an extra XOR with 'v'
    private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= 'v';
        }
        return c;
    }
    // XORs each character with a 5-character repeating key
    private static java.lang.String decryptString(char[] c) {
        int len = c.length;
        char xorByte;
        for (int i=0; i<len; i++) {
            switch(i % 5) {
                case 0: xorByte = '>'; break;
                case 1: xorByte = 'Q'; break;
                case 2: xorByte = 'V'; break;
                case 3: xorByte = 18; break;
                default: xorByte = 'v';
            }
            c[i] ^= xorByte;
        }
        return (new String(c)).intern();
    }
}
