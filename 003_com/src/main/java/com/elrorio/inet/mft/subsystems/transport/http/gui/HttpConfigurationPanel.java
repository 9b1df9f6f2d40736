package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesComparator;
import com.elrorio.util.gui.elements.IntegerSpinner;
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

    private static final long TIMEOUT_FACTOR = 1L * 60 * 1000;
    private static final long AUTOLOGOUT_TIME_FACTOR = 1L * 60 * 1000;
    private static final long GRACE_PERIOD_TIME_FACTOR = 1L * 1000;

    private final Listener listener;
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
    private final JCheckBox showSearchBox;
    private final JCheckBox autoLogoutBox;
    private final IntegerSpinner autoLogoutSpinner;
    private final JLabel gracePeriodLabel;
    private final IntegerSpinner gracePeriodSpinner;
    private final JLabel secondsLabel;
    private final JCheckBox documentViewerBox;
    private final JCheckBox flashUploadComponentBox;
    private final JButton formsButton;

    // Encoded string table, decoded when the class is loaded
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public HttpConfigurationPanel(Listener listener) {
        Assert.notNull(listener);

        this.listener = listener;
        resources = new Resources(STRINGS[0]);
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
        showSearchBox = new JCheckBox();
        autoLogoutBox = new JCheckBox();
        autoLogoutSpinner = new IntegerSpinner(1L, 60L, 1L);
        gracePeriodLabel = new JLabel();
        gracePeriodSpinner = new IntegerSpinner(10L, 60L, 10L);
        secondsLabel = new JLabel();
        documentViewerBox = new JCheckBox();
        flashUploadComponentBox = new JCheckBox();
        formsButton = new JButton();

        init();
        this.listener.onStart(this);

    }

    public TaggedProperties[] getLanguages() {
        TaggedProperties[] result = new TaggedProperties[languageBox.getItemCount()];
        int i = 0;
        while (i < result.length) {
            result[i] = (TaggedProperties)languageBox.getItemAt(i);
            i++;
        }
        return result;
    }

    public void setLanguages(TaggedProperties[] properties) {
        TaggedProperties[] value = (TaggedProperties[])properties.clone();
        Arrays.sort(value, new TaggedPropertiesComparator());
        languageBox.setModel(new DefaultComboBoxModel(value));
        languageBoxItemStateChanged(true);
        addButton.setEnabled(languageBox.getItemCount() > 0);
    }

    public void addLanguage(TaggedProperties properties) {
        languageBox.addItem(properties);
        languageBox.setSelectedItem(properties);
    }

    public void setLogo(byte[] bytes) {
        logoDataLabel.setIcon(new ImageIcon(bytes));
    }

    public void showLoadLogoError(Exception e) {
        ExceptionPresenter.show(null, resources.getString(STRINGS[2]), e);
    }

    public AutoLogoutTimeout getAutoLogoutTimeout() {
        return autoLogoutBox.isSelected() ?
                new AutoLogoutTimeout(autoLogoutSpinner.getLongValue() * AUTOLOGOUT_TIME_FACTOR, gracePeriodSpinner.getLongValue() * GRACE_PERIOD_TIME_FACTOR) :
                null;
    }

    public void setAutologoutTimeout(AutoLogoutTimeout timeout) {
        autoLogoutBox.setSelected(timeout != null);
        autoLogoutSpinner.setEnabled(timeout != null);
        autoLogoutSpinner.setLongValue((timeout != null) ? timeout.getValue() / AUTOLOGOUT_TIME_FACTOR : 1L);
        gracePeriodSpinner.setEnabled(timeout != null);
        gracePeriodSpinner.setLongValue((timeout != null) ? timeout.getCancelTimeout() / GRACE_PERIOD_TIME_FACTOR : 1L);
    }

    public boolean getShowButtonsShortcuts() {
        return showShortcutsBox.isSelected();   
    }

    public void setShowButtonsShortcuts(boolean value) {
        showShortcutsBox.setSelected(value);    
    }

    public boolean getShowLoginInfo() {
        return showLoginBox.isSelected();
    }

    public void setShowLoginInfo(boolean value) {
        showLoginBox.setSelected(value);
    }

    public boolean getShowAccountLink() {
        return showAccountLinkBox.isSelected();
    }

    public void setShowAccountLink(boolean value) {
        showAccountLinkBox.setSelected(value);
    }

    public long getConnectionTimeout() {
        return connectionTimeoutSpinner.getLongValue() * TIMEOUT_FACTOR;
    }

    public void setConnectionTimeout(long millis) {
        connectionTimeoutSpinner.setLongValue(millis / TIMEOUT_FACTOR);
    }

    public boolean getShowTransferType() {
        return showTransportTypeBox.isSelected();
    }

    public void setShowTransferType(boolean value) {
        showTransportTypeBox.setSelected(value);
    }

    public boolean getDocumentViewerEnabled() {
        return documentViewerBox.isSelected();
    }

    public void setDocumentViewerEnabled(boolean value) {
        documentViewerBox.setSelected(value);
    }

    public boolean getUseFlashUploadComponent() {
        return flashUploadComponentBox.isSelected();
    }

    public void setUseFlashUploadComponent(boolean value) {
        flashUploadComponentBox.setSelected(value);
    }

    public boolean getShowSearch() {
        return showSearchBox.isSelected();
    }

    public void setShowSearch(boolean value) {
        showSearchBox.setSelected(value);
    }

    public String getName() {
        return STRINGS[1];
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
        panel.setLayout(new MigLayout(STRINGS[43], STRINGS[30]));

        JPanel behaviorPanel = new JPanel(new MigLayout(STRINGS[43], STRINGS[29]));
        behaviorPanel.setBorder(BorderFactory.createTitledBorder(resources.getString(STRINGS[44])));
        behaviorPanel.add(connectionTimeoutLabel, STRINGS[34]);
        behaviorPanel.add(connectionTimeoutSpinner);
        behaviorPanel.add(connectionTimeoutUnitsLabel);
        behaviorPanel.add(documentViewerBox, STRINGS[45]);
        behaviorPanel.add(flashUploadComponentBox, STRINGS[35]);
        autoLogoutBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                autoLogoutBoxItemStateChanged(event.getStateChange() == ItemEvent.SELECTED);
            }
        });
        behaviorPanel.add(autoLogoutBox, STRINGS[31]);
        behaviorPanel.add(autoLogoutSpinner);
        behaviorPanel.add(gracePeriodLabel);
        gracePeriodSpinner.setEnabled(false);
        behaviorPanel.add(gracePeriodSpinner);
        behaviorPanel.add(secondsLabel);
        behaviorPanel.add(redirectionUrlLabel, STRINGS[40]);
        behaviorPanel.add(redirectionUrlField, STRINGS[32]);
        formsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                formsButtonActionPerformed();
            }
        });
        behaviorPanel.add(formsButton);
        panel.add(behaviorPanel);

        JPanel appearancePanel = new JPanel(new MigLayout(STRINGS[43], STRINGS[27]));
        appearancePanel.setBorder(BorderFactory.createTitledBorder(resources.getString(STRINGS[38])));
        appearancePanel.add(logoLabel, STRINGS[42]);
        appearancePanel.add(new JScrollPane(logoDataLabel), STRINGS[33]);
        changeLogoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                changeLogoButtonActionPerformed();
            }
        });
        appearancePanel.add(changeLogoButton, STRINGS[42]);
        appearancePanel.add(showShortcutsBox, STRINGS[36]);
        appearancePanel.add(showLoginBox, STRINGS[41]);
        appearancePanel.add(showSearchBox, STRINGS[41]);
        appearancePanel.add(showTransportTypeBox, STRINGS[39]);
        appearancePanel.add(showAccountLinkBox, STRINGS[41]);
        appearancePanel.add(languageLabel);
        languageBox.setEditable(false);
        languageBox.setRenderer(new LanguageCellRenderer());
        languageBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                languageBoxItemStateChanged(event.getStateChange() == ItemEvent.SELECTED);
            }
        });
        appearancePanel.add(languageBox, STRINGS[34]);
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                addButtonActionPerformed();
            }
        });
        appearancePanel.add(addButton);
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                resetButtonActionPerformed();
            }
        });
        appearancePanel.add(resetButton, STRINGS[28]);
        initTable();
        appearancePanel.add(new JScrollPane(table), STRINGS[37]);
        panel.add(appearancePanel);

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

    private void autoLogoutBoxItemStateChanged(boolean value) {
        autoLogoutSpinner.setEnabled(value);
        gracePeriodSpinner.setEnabled(value);
    }

    private void languageBoxItemStateChanged(boolean value) {
        if (!value) return;

        Object item = languageBox.getSelectedItem();
        if (item != null) {
            tableModel.set((TaggedProperties)item);
        }
    }

    private void changeLogoButtonActionPerformed() {
        listener.onChangeLogo(this);
    }

    private void initTable() {
        table.putClientProperty(STRINGS[3], Boolean.TRUE);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMinWidth(5);
        table.getColumnModel().getColumn(0).setPreferredWidth(5);
        table.getColumnModel().getColumn(1).setMinWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);
    }

    private void initI18n() {
        connectionTimeoutLabel.setText(resources.getString(STRINGS[14]));
        connectionTimeoutUnitsLabel.setText(resources.getString(STRINGS[12]));
        logoLabel.setText(resources.getString(STRINGS[6]));
        changeLogoButton.setText(resources.getString(STRINGS[4]));
        changeLogoButton.setMnemonic(resources.getChar(STRINGS[10]));
        redirectionUrlLabel.setText(resources.getString(STRINGS[22]));
        languageLabel.setText(resources.getString(STRINGS[5]));
        addButton.setText(resources.getString(STRINGS[25]));
        addButton.setMnemonic(resources.getChar(STRINGS[23]));
        resetButton.setText(resources.getString(STRINGS[18]));
        resetButton.setMnemonic(resources.getChar(STRINGS[15]));
        showShortcutsBox.setText(resources.getString(STRINGS[17]));
        showLoginBox.setText(resources.getString(STRINGS[20]));
        showAccountLinkBox.setText(resources.getString(STRINGS[13]));
        showTransportTypeBox.setText(resources.getString(STRINGS[16]));
        showSearchBox.setText(resources.getString(STRINGS[8]));
        autoLogoutBox.setText(resources.getString(STRINGS[26]));
        gracePeriodLabel.setText(resources.getString(STRINGS[11]));
        secondsLabel.setText(resources.getString(STRINGS[19]));
        documentViewerBox.setText(resources.getString(STRINGS[24]));
        flashUploadComponentBox.setText(resources.getString(STRINGS[7]));
        formsButton.setText(resources.getString(STRINGS[21]));
        formsButton.setMnemonic(resources.getChar(STRINGS[9]));
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

}
