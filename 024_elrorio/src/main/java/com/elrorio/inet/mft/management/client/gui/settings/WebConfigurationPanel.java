package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.domain.transport.SelectableListGuard;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.gui.CollectionFilter;
import com.elrorio.inet.mft.subsystems.gui.PassThroughStringArrayFilter;
import com.elrorio.inet.mft.subsystems.gui.StringArrayFilter;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.ListPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class WebConfigurationPanel extends ContextPanel	implements Verifiable
{
    private static final String[] protocolNames;
    private static final Map<String, StringArrayFilter> providerHandlers;

    private static final long MILLIS_PER_MINUTE = 60 * 1000;

    private final JCheckBox httpEnabledBox;
    private final JComboBox httpAddressBox;
    private final JLabel httpAddressLabel;
    private final PortSpinner httpPortSpinner;
    private final JCheckBox httpsEnabledBox;
    private final JComboBox httpsAddressBox;
    private final JLabel httpsAddressLabel;
    private final PortSpinner httpsPortSpinner;
    private final JLabel keyAliasLabel;
    private final JComboBox keyAliasCombo;
    private final JLabel providerLabel;
    private final JComboBox providerCombo;
    private final ListPanel cipherListPanel;
    private final JLabel userInterfaceLabel;
    private final JComboBox userInterfaceCombo;
    private final JCheckBox lostPasswordBox;
    private final JCheckBox redirectHttpBox;
    private final JCheckBox hideDomainBox;
    private final JLabel defaultDomainLabel;
    private final JTextField defaultDomainField;
    private final JCheckBox clientCertificateBox;
    private final JLabel serverNameLabel;
    private final JTextField serverNameField;
    private final JCheckBox renegotiationBox;
    private final JLabel sessionTtlLabel;
    private final IntegerSpinner sessionTtlSpinner;
    private final JLabel sessionTtlUnitLabel;

    private static final Integer[] userInterfaceModes;

    static
    {
        protocolNames = new String[]{
            decryptString(decryptChars("")),
            decryptString(decryptChars("")),
            decryptString(decryptChars(""))};
        providerHandlers = CollectionTools.<String, StringArrayFilter>map(
            protocolNames, new StringArrayFilter[]{
            new PassThroughStringArrayFilter(),
            CollectionFilter.createRestricted(),
            CollectionFilter.createDefault()});
        userInterfaceModes = new Integer[]{3, 1, 2};
    }

    private static final String[] strings = {
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars(""))
    };

    public WebConfigurationPanel(EventContext context)
    {
        super(context);
        String[] interfaces = getInterfaceAddresses();
        httpEnabledBox = new JCheckBox();
        httpAddressBox = new JComboBox(interfaces);
        httpAddressBox.setEditable(true);
        httpAddressLabel = new JLabel();
        httpPortSpinner = new PortSpinner();
        httpsEnabledBox = new JCheckBox();
        httpsAddressBox = new JComboBox(interfaces);
        httpsAddressBox.setEditable(true);
        httpsAddressLabel = new JLabel();
        httpsPortSpinner = new PortSpinner();
        keyAliasLabel = new JLabel();
        keyAliasCombo = new JComboBox();
        userInterfaceLabel = new JLabel();
        userInterfaceCombo = new JComboBox(userInterfaceModes);
        userInterfaceCombo.setRenderer(new TypeCellRenderer(this, null));
        userInterfaceCombo.setSelectedItem(3);
        lostPasswordBox = new JCheckBox();
        redirectHttpBox = new JCheckBox();
        providerLabel = new JLabel();
        providerCombo = new JComboBox(protocolNames);
        cipherListPanel = new ListPanel(this.context, new String[0], false);
        new SelectableListGuard(cipherListPanel.getList(), this.context);
        hideDomainBox = new JCheckBox();
        defaultDomainLabel = new JLabel();
        defaultDomainField = new JTextField();
        clientCertificateBox = new JCheckBox();
        serverNameLabel = new JLabel();
        serverNameField = new JTextField();
        renegotiationBox = new JCheckBox();
        sessionTtlLabel = new JLabel();
        sessionTtlSpinner = new IntegerSpinner(1L, 1440L, 1L, 30L);
        sessionTtlUnitLabel = new JLabel();
        initComponents();
    }

    public WebConfiguration getConfiguration()
    {
        return new WebConfiguration(httpEnabledBox.isSelected(),
            httpAddressBox.getSelectedItem().toString(),
            httpPortSpinner.getIntValue(), httpsEnabledBox.isSelected(),
            httpsAddressBox.getSelectedItem().toString(),
            httpsPortSpinner.getIntValue(),
            keyAliasCombo.getSelectedItem() != null ?
                keyAliasCombo.getSelectedItem().toString() : "",
            cipherListPanel.getUnselectedElements(),
            lostPasswordBox.isSelected(), redirectHttpBox.isSelected(),
            !hideDomainBox.isSelected(),
            defaultDomainField.getText(), clientCertificateBox.isSelected(),
            serverNameField.getText() != null ? serverNameField.getText() : "",
            (Integer) userInterfaceCombo.getSelectedItem(),
            renegotiationBox.isSelected(),
            sessionTtlSpinner.getLongValue() * MILLIS_PER_MINUTE);
    }

    public void setConfiguration(WebConfiguration configuration)
    {
        String[] keyAliases = loadKeyAliases();
        keyAliasCombo.removeAllItems();
        for (String keyAlias : keyAliases)
        {
            keyAliasCombo.addItem(keyAlias);
        }
        httpsEnabledBox.setEnabled(keyAliases.length != 0);
        keyAliasCombo.setEnabled(keyAliases.length != 0);
        cipherListPanel.setElements(Registry.getServerParameters().getSslCiphers());

        httpAddressBox.setSelectedItem(configuration.getHttpAddress());
        httpAddressBox.setEnabled(configuration.getHttpEnabled());
        httpPortSpinner.setIntValue(configuration.getHttpPort());
        httpPortSpinner.setEnabled(configuration.getHttpEnabled());
        httpEnabledBox.setSelected(configuration.getHttpEnabled());
        httpsAddressBox.setSelectedItem(configuration.getHttpsAddress());
        httpsAddressBox.setEnabled(configuration.getHttpsEnabled());
        httpsPortSpinner.setIntValue(configuration.getHttpsPort());
        httpsPortSpinner.setEnabled(configuration.getHttpsEnabled());
        httpsEnabledBox.setSelected(configuration.getHttpsEnabled());
        String keyAlias = configuration.getKeyAlias();
        if (keyAlias == null && keyAliasCombo.getItemCount() > 0)
        {
            keyAliasCombo.setSelectedIndex(0);
        }
        else
        {
            keyAliasCombo.setSelectedItem(keyAlias);
        }
        keyAliasCombo.setEnabled(configuration.getHttpsEnabled());
        cipherListPanel.setUnselectedElements(configuration.getExcludedCiphers());
        userInterfaceCombo.setSelectedItem(configuration.getUserInterface());
        lostPasswordBox.setSelected(configuration.getLostPasswordEnabled());
        redirectHttpBox.setSelected(configuration.getRedirectHttp());
        hideDomainBox.setSelected(!configuration.getDomainVisible());
        defaultDomainField.setText(configuration.getDefaultDomain());
        clientCertificateBox.setSelected(
            configuration.isClientCertificateRequired());
        serverNameField.setText(configuration.getServerName());
        renegotiationBox.setSelected(configuration.isSslRenegotiationAllowed());
        sessionTtlSpinner.setLongValue(configuration.getHttpSessionTtlMillis() / MILLIS_PER_MINUTE);
    }

    private String[] loadKeyAliases()
    {
        try
        {
            return Registry.getKeys().getKeyPairs().getAliases();
        }
        catch (Exception e)
        {
            return new String[0];
        }
    }

    public boolean isCorrect()
    {
        try {
            if(hideDomainBox.isSelected()) {
                ComponentVerifier.
                    notEmpty(defaultDomainField, strings[16]);
            }
        } catch(VerificationException e) {
            new Notification(context, strings[15], e.getMessage()).show(this);
            e.getComponent().requestFocusInWindow();
            return false;
        }
        return true;
    }

    public String toString()
    {
        return new StringResource(context, strings[17]).toString();
    }

    private void setLabelTexts()
    {
        httpEnabledBox.setText(
            new StringResource(context, strings[2]).toString());
        httpAddressLabel.setText(
            new StringResource(context, strings[7]).toString());
        httpsEnabledBox.setText(
            new StringResource(context, strings[0]).toString());
        httpsAddressLabel.setText(
            new StringResource(context, strings[7]).toString());
        keyAliasLabel.setText(
            new StringResource(context, strings[11]).toString());
        providerLabel.setText(
            new StringResource(context, strings[14]).toString());
        lostPasswordBox.setText(
            new StringResource(context, strings[3]).toString());
        redirectHttpBox.setText(
            new StringResource(context, strings[8]).toString());
        hideDomainBox.setText(
            new StringResource(context, strings[13]).toString());
        defaultDomainLabel.setText(
            new StringResource(context, strings[1]).toString());
        clientCertificateBox.setText(
            new StringResource(context, strings[9]).toString());
        serverNameLabel.setText(new StringResource(context, strings[12]).toString());
        userInterfaceLabel.setText(
            new StringResource(context, strings[10]).toString());
        renegotiationBox.setText(
            new StringResource(context, strings[6]).toString());
        sessionTtlLabel.setText(
            new StringResource(context, strings[5]).toString());
        sessionTtlUnitLabel.setText(
            new StringResource(context, strings[4]).toString());
    }

    private void initComponents()
    {
        layoutComponents();
        setLabelTexts();
        bindControllers();
        addListeners();
    }

    private void bindControllers()
    {
        new EnablingController(httpEnabledBox, new JComponent[]{httpAddressBox, httpPortSpinner});
        new EnablingController(httpsEnabledBox, new JComponent[]{httpsAddressBox, httpsPortSpinner, keyAliasCombo});
        Registry.getClipboardMenuController().bind(defaultDomainField);
        Registry.getClipboardMenuController().bind(serverNameField);
    }

    private void layoutComponents()
    {
        httpPortSpinner.setColumns(3);
        httpsPortSpinner.setColumns(3);
        JPanel configurationPanel = new JPanel(
            new MigLayout(
                strings[25],  // layout
                strings[22],  // columns
                strings[29])); // rows
        configurationPanel.add(httpEnabledBox);
        configurationPanel.add(httpAddressBox, strings[20]);
        configurationPanel.add(httpAddressLabel);
        configurationPanel.add(httpPortSpinner, strings[23]);
        configurationPanel.add(httpsEnabledBox);
        configurationPanel.add(httpsAddressBox, strings[20]);
        configurationPanel.add(httpsAddressLabel);
        configurationPanel.add(httpsPortSpinner, strings[23]);
        configurationPanel.add(keyAliasLabel, strings[27]);
        configurationPanel.add(keyAliasCombo, strings[23]);
        configurationPanel.add(providerLabel, strings[27]);
        configurationPanel.add(providerCombo, strings[23]);
        cipherListPanel.setBorder(null);
        configurationPanel.add(cipherListPanel, strings[28]);
        configurationPanel.add(clientCertificateBox, strings[24]);
        configurationPanel.add(renegotiationBox, strings[24]);
        configurationPanel.add(redirectHttpBox, strings[24]);
        configurationPanel.add(userInterfaceLabel, strings[27]);
        configurationPanel.add(userInterfaceCombo, strings[23]);
        configurationPanel.add(serverNameLabel, strings[27]);
        configurationPanel.add(serverNameField, strings[24]);
        configurationPanel.add(defaultDomainLabel, strings[27]);
        configurationPanel.add(defaultDomainField, strings[24]);
        configurationPanel.add(hideDomainBox, strings[24]);
        configurationPanel.add(lostPasswordBox, strings[24]);
        configurationPanel.add(sessionTtlLabel);
        configurationPanel.add(sessionTtlSpinner, strings[26]);
        configurationPanel.add(sessionTtlUnitLabel, strings[27]);
        configurationPanel.setBorder(UITools.createRecommendedBorder());
        JScrollPane scrollPane = new JScrollPane(configurationPanel);
        setLayout(new BorderLayout(0, 0));
        setBorder(UITools.createRecommendedBorder());
        add(scrollPane, strings[21]);
    }

    public String[] getInterfaceAddresses()
    {
        try
        {
            NetworkInterfaceInfo[] interfaces = Registry.getServerParameters().getInterfaces();
            Set<String> addrSet = new TreeSet<String>();
            addrSet.add(strings[18]);
            for (NetworkInterfaceInfo info : interfaces)
            {
                addrSet.addAll(Arrays.asList(info.getAddresses()));
            }
            return addrSet.toArray(new String[addrSet.size()]);
        }
        catch (Throwable t)
        {
            return new String[]{strings[19]};
        }
    }

    private void addListeners()
    {
        providerCombo.addItemListener(new ComboItemListener(this));
    }

    final void updateCipherSelection()
    {
        String providerName = providerCombo.getSelectedItem().toString();
        StringArrayFilter f = providerHandlers.get(providerName);
        String[] selectedCipherList = f.filter(cipherListPanel.getElements());
        cipherListPanel.setSelectedElements(selectedCipherList);
    }

    private static char[] decryptChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0xC);
        }
        return chars;
    }

    private static String decryptString(char[]chars)
    {
        for (int i = 0, L = chars.length; i < L; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 0x49);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 0x6);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 0x3F);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 0x2);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 0xC);
            }
        }
        return (new String(chars)).intern();
    }
}
