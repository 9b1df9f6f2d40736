package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.util.net.NetworkInterfaceInfo;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

final class SftpServicePanel2 extends ContextPanel implements ServiceDescriptorEditor2 {
    private static final int DEFAULT_PORT = 22;
    private final JLabel hostLabel;
    private final JComboBox hostCombo;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JLabel authTypeLabel;
    private final JComboBox authTypeCombo;
    private final JLabel keyAliasLabel;
    private final JComboBox keyAliasCombo;
    private static final String[] strings = new String[]{
            decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    public SftpServicePanel2(EventContext argContext, String[] argKeyAliases) {
        super(argContext);
        int count = WebDavServiceEventHandler.handledCount;
        this.hostLabel = new MarkedLabel();
        this.hostCombo = new JComboBox(this.getHostAddresses());
        this.hostCombo.setEditable(true);
        this.portLabel = new MarkedLabel();
        this.portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        this.authTypeLabel = new JLabel();
        this.authTypeCombo = new JComboBox<String>(SftpServiceDescriptor.SUPPORTED_TYPES);
        this.keyAliasLabel = new JLabel();
        this.keyAliasCombo = new JComboBox(argKeyAliases);
        if (argKeyAliases.length == 0) {
            this.keyAliasCombo.setEnabled(false);
        }
        this.setLabelTexts();
        this.layoutComponents();
        if (AbstractEvent.counter != 0) {
            ++count;
            WebDavServiceEventHandler.handledCount = count;
        }
    }

    public SftpServicePanel2(EventContext argContext, String[] argKeyAliases, SftpServiceDescriptor argDescriptor) {
        this(argContext, argKeyAliases);
        this.setDescriptor(argDescriptor);
    }

    public boolean accepts(ServiceDescriptor argDescriptor) {
        return argDescriptor instanceof SftpServiceDescriptor;
    }

    public ServiceDescriptor getDescriptor() {
        return new SftpServiceDescriptor(
                this.hostCombo.getSelectedItem().toString(),
                this.portSpinner.getIntValue(),
                this.authTypeCombo.getSelectedItem().toString(),
                this.keyAliasCombo.getSelectedItem().toString());
    }

    public void setDescriptor(ServiceDescriptor argDescriptor) {
        SftpServiceDescriptor sftpServiceDescriptor = (SftpServiceDescriptor) argDescriptor;
        this.hostCombo.setSelectedItem(sftpServiceDescriptor.getHost());
        this.portSpinner.setIntValue(sftpServiceDescriptor.getPort());
        this.authTypeCombo.setSelectedItem(sftpServiceDescriptor.getAuthenticationType());
        String string = sftpServiceDescriptor.getKeyAlias();
        if (StringTools.isValidString(string)) {
            this.keyAliasCombo.setSelectedItem(string);
        }
    }

    public void reset() {
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.isTrue(this.hostCombo.getSelectedItem().toString().trim().length() != 0,
                    this.hostCombo, strings[12]);
            return true;
        }
        catch (VerificationException verificationException) {
            new Notification(this.context, strings[11], verificationException.getMessage()).show();
            verificationException.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return strings[13];
    }

    private void setLabelTexts() {
        this.hostLabel.setText(new StringResource(this.context, strings[4]).toString());
        this.portLabel.setText(new StringResource(this.context, strings[6]).toString());
        this.authTypeLabel.setText(new StringResource(this.context, strings[3]).toString());
        this.keyAliasLabel.setText(new StringResource(this.context, strings[5]).toString());
    }

    private void layoutComponents() {
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(this.createFormPanel()), strings[2]);
    }

    private JPanel createFormPanel() {
        JPanel jPanel = new JPanel(new MigLayout("", strings[10], strings[7]));
        jPanel.add(this.hostLabel);
        jPanel.add(this.hostCombo, strings[9]);
        jPanel.add(this.portLabel);
        jPanel.add(this.portSpinner, strings[8]);
        jPanel.add(this.authTypeLabel);
        jPanel.add(this.authTypeCombo, strings[8]);
        jPanel.add(this.keyAliasLabel);
        jPanel.add(this.keyAliasCombo);
        return jPanel;
    }

    public String[] getHostAddresses() {
        int count = WebDavServiceEventHandler.handledCount;
        try {
            NetworkInterfaceInfo[] networkInterfaceInfoArray = ServerConfiguration.load(this.context).getInterfaces();
            Set<String> treeSet = new TreeSet<String>();
            treeSet.add(strings[0]);
            int n = 0;
            while (n < networkInterfaceInfoArray.length) {
                treeSet.addAll(Arrays.asList(networkInterfaceInfoArray[n].getAddresses()));
                ++n;
                if (count != 0) {
                    break;
                }
            }
            String[] stringArray = treeSet.toArray(new String[treeSet.size()]);
            return stringArray;
        }
        catch (Throwable throwable) {
            return new String[]{strings[1]};
        }
    }

    // Decodes a string constant stored in obfuscated form.
    private static String decodeString(char[] argChars) {
        int n;
        char[] cArray;
        int n2;
        for (cArray = argChars, n = cArray.length, n2 = 0; n > n2; ++n2) {
            int n3;
            switch (n2 % 5) {
                case 0: {
                    n3 = 93;
                    break;
                }
                case 1: {
                    n3 = 77;
                    break;
                }
                case 2: {
                    n3 = 33;
                    break;
                }
                case 3: {
                    n3 = 117;
                    break;
                }
                default: {
                    n3 = 125;
                }
            }
            cArray[n2] = (char) (cArray[n2] ^ n3);
        }
        return new String(cArray).intern();
    }

    private static char[] toXorChars(String s) {
        char[] cArray = s.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char) (cArray[0] ^ 0x7D);
        }
        return cArray;
    }
}
