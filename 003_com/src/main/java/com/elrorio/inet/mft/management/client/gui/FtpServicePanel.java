package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class FtpServicePanel extends ContextPanel implements ServiceDescriptorEditor {

    private static final int defaultPort = 21;
    private final JLabel hostLabel = new MarkedLabel();
    private final JComboBox hostField = new JComboBox(getLocalAddresses());
    private final JLabel portLabel = new MarkedLabel();
    private final PortSpinner portSpinner = new PortSpinner(1L, 65535L, defaultPort);
    private final JLabel typeLabel = new JLabel();
    private final JComboBox typeField;
    private final JLabel keyAliasLabel = new JLabel();
    private final JComboBox keyAliasField;
    private String[] addresses;

    public FtpServicePanel(EventContext context, String[] supportedAliases) {
        super(context);
        boolean flag = WebDavServiceBinder.enabled;
        typeField = new JComboBox(supportedAliases.length > 0 ? FtpServiceDescriptor.SUPPORTED_TYPES : new String[]{strings[14]});
        if (supportedAliases.length == 0) {
            typeField.setEnabled(false);
        }
        keyAliasField = new JComboBox(supportedAliases);
        if (supportedAliases.length == 0) {
            keyAliasField.setEnabled(false);
        }
        hostField.setEditable(true);
        setLabelTexts();
        layoutComponents();
        if (flag) {
            AbstractEvent.state = !AbstractEvent.state;
        }
    }

    public FtpServicePanel(EventContext context, String[] supportedAliases, FtpServiceDescriptor descriptor) {
        this(context, supportedAliases);
        setServiceDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof FtpServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new FtpServiceDescriptor(hostField.getSelectedItem().toString(), portSpinner.getIntValue(), typeField.getSelectedItem().toString(), keyAliasField.getSelectedItem().toString());
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        FtpServiceDescriptor ftp = (FtpServiceDescriptor) descriptor;
        hostField.setSelectedItem(ftp.getHost());
        portSpinner.setIntValue(ftp.getPort());
        typeField.setSelectedItem(ftp.getType());
        if (ftp.getKeyAlias() != null)
            keyAliasField.setSelectedItem(ftp.getKeyAlias());
    }

    public void destroy() {
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(hostField.getSelectedItem().toString().trim().length() != 0, hostField, strings[2]);
            return true;
        } catch (VerificationException verification) {
            new Notification(context, strings[3], verification.getMessage()).show();
            verification.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return strings[15];
    }

    private void setLabelTexts() {
        hostLabel.setText(new StringResource(context, strings[5]).toString());
        portLabel.setText(new StringResource(context, strings[6]).toString());
        typeLabel.setText(new StringResource(context, strings[4]).toString());
        keyAliasLabel.setText(new StringResource(context, strings[7]).toString());
    }

    private void layoutComponents() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFormPanel()), strings[1]);
        add(createButtonPanel(), strings[0]);
    }

    private JPanel createFormPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[11], strings[9]));
        panel.add(hostLabel);
        panel.add(hostField, strings[8]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[10]);
        panel.add(typeLabel);
        panel.add(typeField, strings[10]);
        panel.add(keyAliasLabel);
        panel.add(keyAliasField);
        return panel;
    }

    private JPanel createButtonPanel() {
        JButton[] buttons = new JButton[0];
        return UITools.createButtonsPanel(buttons, 2);
    }

    public String[] getLocalAddresses() {
        try {
            ServerConfiguration registry = ServerConfiguration.load(context);
            NetworkInterfaceInfo[] interfaces = registry.getInterfaces();
            Set hosts = new TreeSet();
            hosts.add(strings[12]);
            for (int i = 0; i < interfaces.length; i++) {
                hosts.addAll(Arrays.asList(interfaces[i].getAddresses()));
                if (WebDavServiceBinder.enabled) break;
            }
            return (String[]) (String[]) hosts.toArray(new String[hosts.size()]);
        } catch (Throwable e) {
            return new String[]{strings[13]};
        }
    }

    private static final String[] strings;

    private static char[] toMaskedChars(String clear) {
        char[] chars = clear.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decryptString(char[] maskedChars) {
        char[] cleartextChars = maskedChars;
        int _len = cleartextChars.length;
        for (int _i = 0; _len > _i; _i++) {
            char mask = 0;
            switch (_i % 5) {
                case 0:
                    mask = 0x70;
                    break;
                case 1:
                    mask = (char) 0x6;
                    break;
                case 2:
                    mask = (char) 0xf;
                    break;
                case 3:
                    mask = 0x6d;
                    break;
                default:
                    mask = 0x71;
            }
            cleartextChars[_i] = (char) (cleartextChars[_i] ^ mask);
        }
        return new String(cleartextChars).intern();
    }

    static {
        strings = new String[]{decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars("")),
                decryptString(toMaskedChars(""))};
    }
}
