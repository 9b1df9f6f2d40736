package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.CipherSuiteListener;
import com.elrorio.inet.mft.management.client.gui.PermissionChecker;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.ListPanel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

final class WebSettingsPanel extends ContextPanel implements Verifiable {

    private final JCheckBox httpEnabledCheckBox;
    private final JComboBox httpAddressComboBox;
    private final JLabel httpAddressLabel;
    private final PortSpinner httpPortSpinner;
    private final JCheckBox httpsEnabledCheckBox;
    private final JComboBox httpsAddressComboBox;
    private final JLabel httpsAddressLabel;
    private final PortSpinner httpsPortSpinner;
    private final JLabel httpsPortLabel;
    private final JComboBox keyAliasComboBox;
    private final JLabel excludedCiphersLabel;
    private final ListPanel cipherListPanel;
    private final JCheckBox lostPasswordCheckBox;
    private final JCheckBox redirectHttpCheckBox;
    private final JCheckBox domainHiddenCheckBox;
    private final JLabel defaultDomainLabel;
    private final JTextField defaultDomainField;
    private static final String[] messages = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
    };

    public WebSettingsPanel(EventContext context, String[] keyAliases, String[] ciphers) {
        super(context);
		int x = Constants.counter;
        String[] hostAddresses = getHostAddresses();
        httpEnabledCheckBox = new JCheckBox();
        httpAddressComboBox = new JComboBox(hostAddresses);
        httpAddressComboBox.setEditable(true);
        httpAddressLabel = new JLabel();
        httpPortSpinner = new PortSpinner();
        httpsEnabledCheckBox = new JCheckBox();
        httpsAddressComboBox = new JComboBox(hostAddresses);
        httpsAddressComboBox.setEditable(true);
        httpsAddressLabel = new JLabel();
        httpsPortSpinner = new PortSpinner();
        httpsPortLabel = new JLabel();
        keyAliasComboBox = new JComboBox(keyAliases);
        if (keyAliases.length == 0) {
            httpsEnabledCheckBox.setEnabled(false);
            keyAliasComboBox.setEnabled(false);
        }
        lostPasswordCheckBox = new JCheckBox();
        redirectHttpCheckBox = new JCheckBox();
        excludedCiphersLabel = new JLabel();
        cipherListPanel = new ListPanel(this.context, ciphers, false);
        new CipherSuiteListener(cipherListPanel.getList(), this.context);
        domainHiddenCheckBox = new JCheckBox();
        defaultDomainLabel = new JLabel();
        defaultDomainField = new JTextField();
        setLabelTexts();
        layoutComponents();
		if (AbstractEvent.swapPending) Constants.counter = x + 1;
    }

    public WebConfiguration getConfiguration() {
        return new WebConfiguration(
                httpEnabledCheckBox.isSelected(),
                httpAddressComboBox.getSelectedItem().toString(),
                httpPortSpinner.getIntValue(),
                httpsEnabledCheckBox.isSelected(),
                httpsAddressComboBox.getSelectedItem().toString(),
                httpsPortSpinner.getIntValue(),
                keyAliasComboBox.getSelectedItem() != null ?
                        keyAliasComboBox.getSelectedItem().toString() : "",
                cipherListPanel.getUnselectedElements(),
                lostPasswordCheckBox.isSelected(),
                redirectHttpCheckBox.isSelected(),
                !domainHiddenCheckBox.isSelected(),
                defaultDomainField.getText()
        );
    }

    public void setConfiguration(WebConfiguration configuration) {
        httpAddressComboBox.setSelectedItem(configuration.getHttpAddress());
        httpAddressComboBox.setEnabled(configuration.getHttpEnabled());
        httpPortSpinner.setIntValue(configuration.getHttpPort());
        httpPortSpinner.setEnabled(configuration.getHttpEnabled());
        httpEnabledCheckBox.setSelected(configuration.getHttpEnabled());
        httpsAddressComboBox.setSelectedItem(configuration.getHttpsAddress());
        httpsAddressComboBox.setEnabled(configuration.getHttpsEnabled());
        httpsPortSpinner.setIntValue(configuration.getHttpsPort());
        httpsPortSpinner.setEnabled(configuration.getHttpsEnabled());
        httpsEnabledCheckBox.setSelected(configuration.getHttpsEnabled());
        String alias = configuration.getKeyAlias();
        if (alias == null && keyAliasComboBox.getItemCount() > 0) {
            keyAliasComboBox.setSelectedIndex(0);
			int x = Constants.counter;
			if (x != 0) keyAliasComboBox.setSelectedItem(alias);
        } else keyAliasComboBox.setSelectedItem(alias);
        keyAliasComboBox.setEnabled(configuration.getHttpsEnabled());
        cipherListPanel.setUnselectedElements(configuration.getExcludedCiphers());
        lostPasswordCheckBox.setSelected(configuration.getLostPasswordEnabled());
        redirectHttpCheckBox.setSelected(configuration.getRedirectHttp());
        domainHiddenCheckBox.setSelected(!configuration.getDomainVisible());
        defaultDomainField.setText(configuration.getDefaultDomain());
    }

    public boolean isCorrect() {
        try {
            if (domainHiddenCheckBox.isSelected())
                ComponentVerifier.notEmpty(defaultDomainField, messages[10]);
            return true;
        } catch (VerificationException e) {
            new Notification(context, messages[9], e.getMessage()).show();
            e.getComponent().requestFocusInWindow();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, messages[11]).toString();
    }

    private void setLabelTexts() {
        httpEnabledCheckBox.setText(new StringResource(context, messages[4]).toString());
        httpAddressLabel.setText(new StringResource(context, messages[6]).toString());
        httpsEnabledCheckBox.setText(new StringResource(context, messages[2]).toString());
        httpsAddressLabel.setText(new StringResource(context, messages[6]).toString());
        httpsPortLabel.setText(new StringResource(context, messages[7]).toString());
        excludedCiphersLabel.setText(new StringResource(context, messages[1]).toString());
        lostPasswordCheckBox.setText(new StringResource(context, messages[8]).toString());
        redirectHttpCheckBox.setText(new StringResource(context, messages[3]).toString());
        domainHiddenCheckBox.setText(new StringResource(context, messages[5]).toString());
        defaultDomainLabel.setText(new StringResource(context, messages[0]).toString());
    }

    private void layoutComponents() {
        new EnablingController(httpEnabledCheckBox, httpAddressComboBox, httpPortSpinner);
        new EnablingController(httpsEnabledCheckBox, httpsAddressComboBox, httpsPortSpinner, keyAliasComboBox);
        httpPortSpinner.setColumns(3);
        httpsPortSpinner.setColumns(3);
        JPanel topPanel = new JPanel(new MigLayout(messages[12], messages[16]));
        topPanel.add(httpEnabledCheckBox);
        topPanel.add(httpAddressComboBox, messages[19]);
        topPanel.add(httpAddressLabel);
        topPanel.add(httpPortSpinner);
        topPanel.add(httpsEnabledCheckBox);
        topPanel.add(httpsAddressComboBox, messages[19]);
        topPanel.add(httpsAddressLabel);
        topPanel.add(httpsPortSpinner);
        topPanel.add(httpsPortLabel, messages[20]);
        topPanel.add(keyAliasComboBox, messages[21]);
        topPanel.add(redirectHttpCheckBox, messages[14]);
        JPanel contentPanel = new JPanel(new MigLayout(messages[15], messages[17]));
        contentPanel.add(topPanel, messages[19]);
        contentPanel.add(excludedCiphersLabel);
        contentPanel.add(cipherListPanel, messages[23]);
        contentPanel.add(lostPasswordCheckBox);
        contentPanel.add(domainHiddenCheckBox);
        contentPanel.add(defaultDomainLabel, messages[13]);
        contentPanel.add(defaultDomainField, messages[18]);
        setLayout(new BorderLayout(0, 0));
        JScrollPane pane = new JScrollPane(contentPanel);
        pane.setBorder(BorderFactory.createEmptyBorder());
        add(pane, messages[22]);
    }

    public String[] getHostAddresses() {
        int x = Constants.counter;
        try {
            NetworkInterfaceInfo[] networkInterfaces = PermissionChecker.getInstance(context).getNetworkInterfaces();
            Set addresses = new TreeSet();
            addresses.add(messages[25]);
            for (int i = 0; i < networkInterfaces.length; i++) {
                addresses.addAll(Arrays.asList(networkInterfaces[i].getAddresses()));
                if (x != 0) break;
            }
            return (String[]) addresses.toArray(new String[addresses.size()]);
        } catch (Throwable t) {
            return new String[]{messages[24]};
        }
    }

    private static char[] toXorChars(String xorString) {
        char[] chars = xorString.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 120);
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
