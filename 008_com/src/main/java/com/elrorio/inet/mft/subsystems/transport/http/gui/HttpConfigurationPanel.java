package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.descriptors.AutoLogoutTimeout;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.TaggedPropertiesComparator;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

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

    private static final long    TIMEOUT_FACTOR            = 60 * 1000L;
	private static final long    AUTOLOGOUT_TIME_FACTOR    = 60 * 1000L;
    private static final long	 GRACE_PERIOD_TIME_FACTOR  = 1000L;
    
    private final HttpConfigurationView.Listener listener;
    private final Resources                      resources;

    private final JPanel                         panel;
    private final JLabel                         connectionTimeoutLabel;
    private final IntegerSpinner                 connectionTimeoutSpinner;
    private final JLabel                         connectionTimeoutUnitsLabel;
    private final JLabel                         logoLabel;
    private final JLabel                         logoDataLabel;
    private final JButton                        changeLogoButton;
    private final JLabel                         redirectionUrlLabel;
    private final JTextField                     redirectionUrlField;
    private final JLabel                         languageLabel;
    private final JComboBox<TaggedProperties>    languageBox;
    private final JButton                        addButton;
    private final JButton                        resetButton;
    private final LanguageTableModel             tableModel;
    private final JTable                         table;
    private final JCheckBox                      showShortcutsBox;
    private final JCheckBox                      showLoginBox;
    private final JCheckBox                      showAccountLinkBox;
    private final JCheckBox                      showTransportTypeBox;
    private final JCheckBox                      showSearchBox;
    private final JCheckBox                      autoLogoutBox;
    private final IntegerSpinner                 autoLogoutSpinner;
    private final JLabel						 gracePeriodLabel;
    private final IntegerSpinner				 gracePeriodSpinner;
    private final JLabel						 secondsLabel;
    private final JCheckBox                      documentViewerBox;
    private final JCheckBox                      adHocFileTransferBox;
    private final JButton                        formsButton;
    
    public static int stateFlag;
    private static final String[] encodedStrings = {
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")),
            xorToString(stringToChars(""))};

    public HttpConfigurationPanel(HttpConfigurationView.Listener listener) {
    	int flag = stateFlag;
    	Assert.notNull(listener);
        
        this.listener                = listener;
        this.resources               = new Resources(encodedStrings[40]);
        this.panel                   = new JPanel();
        this.connectionTimeoutLabel  = new JLabel();
        this.connectionTimeoutSpinner= new IntegerSpinner(1L, 180L);
        this.connectionTimeoutUnitsLabel
                                     = new JLabel();
        this.logoLabel               = new JLabel();
        this.logoDataLabel           = new JLabel();
        this.changeLogoButton        = new JButton();
        this.redirectionUrlLabel     = new JLabel();
        this.redirectionUrlField     = new JTextField();
        this.languageLabel           = new JLabel();
        this.languageBox             = new JComboBox<TaggedProperties>();
        this.addButton               = new JButton();
        this.resetButton             = new JButton();
        this.tableModel              = new LanguageTableModel();
        this.table                   = new JTable(tableModel);
        this.showShortcutsBox        = new JCheckBox();
        this.showLoginBox            = new JCheckBox();
        this.showAccountLinkBox      = new JCheckBox();
        this.showTransportTypeBox    = new JCheckBox();
        this.showSearchBox           = new JCheckBox();
        this.autoLogoutBox           = new JCheckBox();
        this.autoLogoutSpinner       = new IntegerSpinner(1L, 60L, 1L);
        this.gracePeriodLabel		 = new JLabel();
        this.gracePeriodSpinner		 = new IntegerSpinner(10L, 60L, 10L);
        this.secondsLabel			 = new JLabel();
        this.documentViewerBox       = new JCheckBox();
        this.adHocFileTransferBox    = new JCheckBox();
        this.formsButton             = new JButton();

        init();
        this.listener.onStart(this);
        if (flag != 0)
        	AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
    }

    public TaggedProperties[] getLanguages() {
    	int flag = stateFlag;
    	TaggedProperties props[] = new TaggedProperties[languageBox.getItemCount()];
        int i = 0 ;
        while (i < props.length)
        {
            props[i] = languageBox.getItemAt(i);
            ++i;
            if (flag != 0)
            	break;
        }
        return props;
    }

    public void setLanguages(TaggedProperties[] languages) {
        TaggedProperties[] sorted = languages.clone();
        Arrays.sort(sorted, new TaggedPropertiesComparator());
        this.languageBox.setModel(new DefaultComboBoxModel<TaggedProperties>(sorted));
        languageBoxItemStateChanged(true);
        addButton.setEnabled(languageBox.getItemCount() > 0);
    }

    public void addLanguage(TaggedProperties languageData) {
        languageBox.addItem(languageData);
        languageBox.setSelectedItem(languageData);
    }

    public void setLogo(byte[] logo) {
    	logoDataLabel.setIcon(new ImageIcon(logo));    	
    }

    public void showLoadLogoError(Exception e) {    	
    	ExceptionPresenter.show(null, resources.getString(encodedStrings[39]), e);
    }

    public AutoLogoutTimeout getAutoLogoutTimeout() {
    	return autoLogoutBox.isSelected() ?
    			new AutoLogoutTimeout(autoLogoutSpinner.getLongValue() * AUTOLOGOUT_TIME_FACTOR, 
    					gracePeriodSpinner.getLongValue() * GRACE_PERIOD_TIME_FACTOR) :
    					null;
    }

    public void setAutologoutTimeout(AutoLogoutTimeout timeout) {
        autoLogoutBox.setSelected(timeout != null);
        autoLogoutSpinner.setEnabled(timeout != null);
        autoLogoutSpinner.setLongValue(
          timeout != null ? timeout.getValue() / AUTOLOGOUT_TIME_FACTOR : 1L
        );
        gracePeriodSpinner.setEnabled(timeout != null);
        gracePeriodSpinner.setLongValue(
                timeout != null ? timeout.getCancelTimeout() / GRACE_PERIOD_TIME_FACTOR : 1L
        );
    }

    public boolean getShowButtonsShortcuts() {
        return showShortcutsBox.isSelected();
    }

    public void setShowButtonsShortcuts(boolean showButtonsShortcuts) {
        showShortcutsBox.setSelected(showButtonsShortcuts);
    }

    public boolean getShowLoginInfo() {
        return showLoginBox.isSelected();
    }

    public void setShowLoginInfo(boolean showLoginInfo) {
        showLoginBox.setSelected(showLoginInfo);
    }
    
    public boolean getShowAccountLink() {
        return showAccountLinkBox.isSelected();
    }

    public void setShowAccountLink(boolean showAccountLink) {
        showAccountLinkBox.setSelected(showAccountLink);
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

    public void setShowTransferType(boolean showTransferType) {
        showTransportTypeBox.setSelected(showTransferType);
    }

    public boolean getDocumentViewerEnabled() {
        return documentViewerBox.isSelected();
    }

    public void setDocumentViewerEnabled(boolean documentViewerEnabled) {
        documentViewerBox.setSelected(documentViewerEnabled);
    }

    public boolean getShowSearch() {
        return showSearchBox.isSelected();
    }

    public void setShowSearch(boolean showSearch) {
        showSearchBox.setSelected(showSearch);
    }

    public boolean getEmailFileTransferEnabled() {
        return adHocFileTransferBox.isSelected();
    }

    public void setEmailFileTransferEnabled(boolean adHocFileTransferEnabled) {
        adHocFileTransferBox.setSelected(adHocFileTransferEnabled);
    }

    public String getName() {
        return encodedStrings[37];
    }

    public JComponent asJComponent() {
        return panel;
    }

    public HttpConfigurationView.Listener getListener() {
        return listener;
    }

    public String getRedirectionUrl() {
        return redirectionUrlField.getText();
    }

    public void setRedirectionUrl(String redirectionUrl) {
        redirectionUrlField.setText(redirectionUrl);
    }

    private void init() {
        initComponents();
        initPanel();
        initI18n();
        initListeners();
    }

    private void initComponents() {
        gracePeriodSpinner.setEnabled(false);
        languageBox.setEditable(false);
        languageBox.setRenderer(new LanguageCellRenderer());
        initTable();
    }

    private void initListeners() {
        autoLogoutBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                autoLogoutBoxItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
            }
        });
        
        formsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formsButtonActionPerformed();
            }
        });
        
        changeLogoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeLogoButtonActionPerformed();
            }
        });
        
        languageBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                languageBoxItemStateChanged(e.getStateChange() == ItemEvent.SELECTED);
            }
        });

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addButtonActionPerformed();
            }
        });

        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetButtonActionPerformed();
            }
        });
        
        Registry.getClipboardMenuController().bind(redirectionUrlField);
    }

    private void initPanel() {
        panel.setLayout(new BorderLayout(0, 12));
        panel.add(new JScrollPane(createDataPanel()), encodedStrings[41]);
        panel.add(createButtonBar(), encodedStrings[42]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private JComponent createDataPanel() {
        JPanel dataPanel = new JPanel(
          new MigLayout(encodedStrings[0], encodedStrings[36], encodedStrings[34]));

        dataPanel.add(logoLabel, encodedStrings[31]);
        dataPanel.add(new JScrollPane(logoDataLabel), encodedStrings[30]);
        dataPanel.add(changeLogoButton, encodedStrings[27]);
        dataPanel.add(redirectionUrlLabel);
        dataPanel.add(redirectionUrlField, encodedStrings[28]);
        dataPanel.add(connectionTimeoutLabel);
        dataPanel.add(connectionTimeoutSpinner, encodedStrings[35]);
        dataPanel.add(connectionTimeoutUnitsLabel, encodedStrings[27]);

        dataPanel.add(languageLabel);
        dataPanel.add(languageBox, encodedStrings[29]);
        dataPanel.add(addButton, encodedStrings[33]);
        dataPanel.add(resetButton, encodedStrings[27]);
        dataPanel.add(new JScrollPane(table), encodedStrings[32]);
        
        dataPanel.add(autoLogoutBox, encodedStrings[26]);
        dataPanel.add(autoLogoutSpinner, encodedStrings[33]);
        dataPanel.add(gracePeriodLabel, encodedStrings[33]);
        dataPanel.add(gracePeriodSpinner, encodedStrings[33]);
        dataPanel.add(secondsLabel, encodedStrings[27]);
        dataPanel.add(documentViewerBox, encodedStrings[28]);
        dataPanel.add(adHocFileTransferBox, encodedStrings[28]);
        
        dataPanel.add(showShortcutsBox, encodedStrings[28]);
        dataPanel.add(showLoginBox, encodedStrings[28]);
        dataPanel.add(showSearchBox, encodedStrings[28]);
        dataPanel.add(showTransportTypeBox, encodedStrings[28]);
        dataPanel.add(showAccountLinkBox, encodedStrings[28]);
        
        dataPanel.setBorder(UITools.createRecommendedBorder());
        return dataPanel;
    }

    private JComponent createButtonBar() {
        JPanel buttonPanel = new JPanel(
          new MigLayout(encodedStrings[0], encodedStrings[1], ""));
        buttonPanel.add(formsButton, encodedStrings[2]);
        return buttonPanel;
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

    private void autoLogoutBoxItemStateChanged(boolean selected) {
        autoLogoutSpinner.setEnabled(selected);
        gracePeriodSpinner.setEnabled(selected);
    }

    private void languageBoxItemStateChanged(boolean selected) {
        if (!selected) {
            return;
        }
        
        TaggedProperties item = (TaggedProperties) languageBox.getSelectedItem();
        if (item != null) {
            tableModel.set(item);
        }
    }

    private void changeLogoButtonActionPerformed() {
        listener.onChangeLogo(this);
    }

    private void initTable() {
        table.putClientProperty(encodedStrings[38], Boolean.TRUE);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setIntercellSpacing(new Dimension(0, 0));
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(0).setMinWidth(5);
        table.getColumnModel().getColumn(0).setPreferredWidth(5);
        table.getColumnModel().getColumn(1).setMinWidth(5);
        table.getColumnModel().getColumn(1).setPreferredWidth(15);
    }

    private void initI18n() {
        connectionTimeoutLabel.setText(resources.getString(encodedStrings[4]));
        connectionTimeoutUnitsLabel.setText(resources.getString(encodedStrings[3]));
        logoLabel.setText(resources.getString(encodedStrings[22]));
        changeLogoButton.setText(resources.getString(encodedStrings[18]));
        changeLogoButton.setMnemonic(resources.getChar(encodedStrings[17]));
        redirectionUrlLabel.setText(resources.getString(encodedStrings[14]));
        languageLabel.setText(resources.getString(encodedStrings[6]));
        addButton.setText(resources.getString(encodedStrings[7]));
        addButton.setMnemonic(resources.getChar(encodedStrings[13]));
        resetButton.setText(resources.getString(encodedStrings[15]));
        resetButton.setMnemonic(resources.getChar(encodedStrings[16]));
        UITools.makeSameWidth(addButton, resetButton);
        showShortcutsBox.setText(resources.getString(encodedStrings[20]));
        showLoginBox.setText(resources.getString(encodedStrings[10]));
        showAccountLinkBox.setText(resources.getString(encodedStrings[24]));
        showTransportTypeBox.setText(resources.getString(encodedStrings[25]));
        showSearchBox.setText(resources.getString(encodedStrings[21]));
        autoLogoutBox.setText(resources.getString(encodedStrings[11]));
        gracePeriodLabel.setText(resources.getString(encodedStrings[23]));
        secondsLabel.setText(resources.getString(encodedStrings[8]));
        documentViewerBox.setText(resources.getString(encodedStrings[19]));
        adHocFileTransferBox.setText(resources.getString(encodedStrings[9]));
        formsButton.setText(resources.getString(encodedStrings[12]));
        formsButton.setMnemonic(resources.getChar(encodedStrings[5]));
    }

  // First decoding step: single-character strings get an extra XOR on their only char.
  private static char[] stringToChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x19;
    }
    return chars;
  }

  // Second decoding step: XOR each char with a five-value repeating key.
  private static String xorToString(char[] chars) {
    for (int i = 0, limit = chars.length; i < limit; i++) {
      char c = chars[i];
      char key;
      switch (i % 5) {
        case 0: {
          key = 0xf;
          break;
        }

        case 1: {
          key = 0x4c;
          break;
        }

        case 2: {
          key = 0xe;
          break;
        }

        case 3: {
          key = 0x3e;
          break;
        }

        default: {
          key = 0x19;
          break;
        }
      }
      chars[i] = (char) (c ^ key);
    }
    return new String(chars).intern();
  }
}
