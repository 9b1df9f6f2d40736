package com.elrorio.inet.mft.subsystems.gui.menu.settings.web;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class WebSettingsPanel implements TabItem {

    private final Resources resources;
    private final JPanel mainPanel;
    private final TitledBorder httpBorder;
    private final JCheckBox httpEnabledBox;
    private final JComboBox httpAddressCombo;
    private final JLabel httpAddressLabel;
    private final PortSpinner httpPortSpinner;
    private final JCheckBox httpsEnabledBox;
    private final JComboBox httpsAddressCombo;
    private final JLabel httpsAddressLabel;
    private final PortSpinner httpsPortSpinner;
    private final TitledBorder sslBorder;
    private final JLabel keyAliasLabel;
    private final JComboBox keyAliasCombo;
    private final JCheckBox clientCertBox;
    private final JCheckBox renegotiateBox;
    private final JButton ciphersButton;
    private final JButton protocolsButton;    

    private PanelEventListener listener;

    public WebSettingsPanel() {
        int flag = WebSettingsPanel2.flag;

        resources = new Resources(labels[20]);
        mainPanel = new JPanel();
        httpBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        httpEnabledBox = new JCheckBox();
        httpAddressCombo = new JComboBox();
        httpAddressLabel = new JLabel();
        httpPortSpinner = new PortSpinner();
        httpsEnabledBox = new JCheckBox();
        httpsAddressCombo = new JComboBox();
        httpsAddressLabel = new JLabel();
        httpsPortSpinner = new PortSpinner();
        sslBorder = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "");
        keyAliasLabel = new JLabel();
        keyAliasCombo = new JComboBox();
        clientCertBox = new JCheckBox();
        renegotiateBox = new JCheckBox();
        ciphersButton = new JButton();
        protocolsButton = new JButton();
        initComponents();
        if (flag != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;    
        }

    }

    public void setListener(PanelEventListener listener) {
        Assert.notNull(listener);
        this.listener = listener;        
    }
    
    public String getTitle() {
        return resources.getString(labels[19]);
    }
    
    public JComponent initialize() {
        return mainPanel;
    }

    public boolean isHttpEnabled() {
        return httpEnabledBox.isSelected();
    }
    
    public void setHttpEnabled(boolean enabled) {
        httpEnabledBox.setSelected(enabled);
    }
    
    public void setHttpAddresses(String[] addresses) {
        int flag = WebSettingsPanel2.flag;

        httpAddressCombo.removeAllItems();
        for (String address : addresses) {
            httpAddressCombo.addItem(address);
            if (flag != 0) {
                break;
            }
        }
    }
    
    public String getHttpAddress() {
        return (String) httpAddressCombo.getSelectedItem();
    }

    public void setHttpAddress(String address) {
        httpAddressCombo.setSelectedItem(address);
    }

    public int getHttpPort() {
        return httpPortSpinner.getIntValue();
    }
    
    public void setHttpPort(int port) {
        httpPortSpinner.setIntValue(port);
    }
       
    public boolean isHttpsEnabled() {
        return httpsEnabledBox.isSelected();
    }
    
    public void setHttpsEnabled(boolean enabled) {
        httpsEnabledBox.setSelected(enabled);
    }
    
    public void setHttpsAddresses(String[] addresses) {
        int flag = WebSettingsPanel2.flag;

        httpsAddressCombo.removeAllItems();
        for (String address : addresses) {
            httpsAddressCombo.addItem(address);
            if (flag != 0) {
                break;
            }
        }
    }
    
    public String getHttpsAddress() {
        return (String) httpsAddressCombo.getSelectedItem();
    }

    public void setHttpsAddress(String address) {
        httpsAddressCombo.setSelectedItem(address);
    }

    public int getHttpsPort() {
        return httpsPortSpinner.getIntValue();
    }
    
    public void setHttpsPort(int port) {
        httpsPortSpinner.setIntValue(port);
    }
    
    public void setKeyAliases(String[] aliases) {
        int flag = WebSettingsPanel2.flag;

        keyAliasCombo.removeAllItems();
        for (String alias : aliases) {
            keyAliasCombo.addItem(alias);
            if (flag != 0) {
                break;
            }
        }
    }

    public void setKeyAlias(String alias) {
        if (alias != null) {
            keyAliasCombo.setSelectedItem(alias);
        }
    }

    public String getKeyAlias() {
        return (String) keyAliasCombo.getSelectedItem();
    }
    
    public boolean isClientCertificateRequired() {
        return clientCertBox.isSelected();
    }
    
    public void setClientCertificateRequired(boolean required) {
        clientCertBox.setSelected(required);
    }
    
    public boolean isSslRenegotiationAllowed() {
        return renegotiateBox.isSelected();
    }
    
    public void setSslRenegotiationAllowed(boolean allowed) {
        renegotiateBox.setSelected(allowed);
    }
    
    protected void onCiphersClicked() {
        listener.editSslCiphers();
    }
       
    protected void onProtocolsClicked() {
        listener.editSslProtocols();
    }
    
    private void initComponents() {
        configureEditors();
        layoutMainPanel();
        applyTexts();
        bindListeners();
    }

    private void configureEditors() {
        httpAddressCombo.setEditable(true);
        httpsAddressCombo.setEditable(true);
    }
    
    private void layoutMainPanel() {
        mainPanel.setLayout(new MigLayout(labels[6], labels[7], labels[1]));

        mainPanel.add(buildHttpPanel(), labels[5]);
        mainPanel.add(buildSslPanel(), labels[5]);
        
        mainPanel.setBorder(UITools.createRecommendedBorder());
    }
         
    private void applyTexts() {        
        httpBorder.setTitle(resources.getString(labels[10]));
        httpEnabledBox.setText(resources.getString(labels[9]));
        httpAddressLabel.setText(resources.getString(labels[12]));
        
        httpsEnabledBox.setText(resources.getString(labels[17]));
        httpsAddressLabel.setText(resources.getString(labels[13]));
        
        sslBorder.setTitle(resources.getString(labels[8]));
        keyAliasLabel.setText(resources.getString(labels[18]));
        
        clientCertBox.setText(resources.getString(labels[14]));
        renegotiateBox.setText(resources.getString(labels[16]));
        ciphersButton.setText(resources.getString(labels[11]));
        protocolsButton.setText(resources.getString(labels[15]));
    }
    
    private void bindListeners() {
        new EnablingController(httpEnabledBox, new JComponent[] { httpAddressCombo, httpPortSpinner });
        new EnablingController(httpsEnabledBox, new JComponent[] { httpsAddressCombo, httpsPortSpinner });
        
        ciphersButton.addActionListener(new CiphersButtonListener(this));
        protocolsButton.addActionListener(new ProtocolsButtonListener(this));
    }
    
    private JComponent buildHttpPanel() {
        JPanel httpPanel = new JPanel(new MigLayout(labels[4], labels[3], labels[1]));
        
        httpPanel.add(httpEnabledBox);                
        httpPanel.add(httpAddressCombo, labels[2]);
        httpPanel.add(httpAddressLabel);
        httpPanel.add(httpPortSpinner, labels[0]);
        httpPanel.add(httpsEnabledBox);        
        httpPanel.add(httpsAddressCombo, labels[2]);
        httpPanel.add(httpsAddressLabel);        
        httpPanel.add(httpsPortSpinner, labels[0]);
        
        httpPanel.setBorder(BorderFactory.createCompoundBorder(httpBorder, UITools.createRecommendedBorder()));
        
        return httpPanel;
    }

    private JComponent buildSslPanel() {
        JPanel sslPanel = new JPanel(new MigLayout(labels[4], labels[3], labels[1]));

        sslPanel.add(keyAliasLabel, labels[21]);
        sslPanel.add(keyAliasCombo, labels[5]);        
        sslPanel.add(clientCertBox, labels[23]);
        sslPanel.add(renegotiateBox, labels[23]);        
        sslPanel.add(ciphersButton, labels[22]);
        
        sslPanel.setBorder(BorderFactory.createCompoundBorder(sslBorder, UITools.createRecommendedBorder()));
        
        return sslPanel;
    }
    
    private static final String[] labels = {
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString("")),
        xorDecode(decodeString(""))
    };
    
    private static char[] decodeString(String original) {
        char[] c = original.toCharArray();
        if (c.length < 2)
            c[0] = (char) (c[0] ^ '[');
        return c;
    }

    private static String xorDecode(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int x;
            switch (i % 5) {
            case 0:
                x = 'c';
                break;
            case 1:
                x = '^';
                break;
            case 2:
                x = '6';
                break;
            case 3:
                x = 16;
                break;
            default:
                x = '[';
                break;
            }
            c[i] = (char) (c[i] ^ x);
        }
        return new String(c).intern();
    }

}
