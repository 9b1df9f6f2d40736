package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class AccountAuthenticationPanel extends JPanel implements ServiceDescriptorEditor {

    private static final String[] labels =
            new String[] {
                    decode(toXorChars("")),
                    decode(toXorChars("")),
                    decode(toXorChars(""))
            };

    public AccountAuthenticationPanel() {
        super();

        initComponents();
        buildLayout();
    }

    public AccountAuthenticationPanel(AccountAuthenticationServiceDescriptor descriptor) {
        this();

        setServiceDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof AccountAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new AccountAuthenticationServiceDescriptor();
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        AccountAuthenticationServiceDescriptor d = (AccountAuthenticationServiceDescriptor)descriptor;
    }

    public void destroy() {
    }

    public boolean isCorrect() {
        return true;
    }

    public String toString() {
        return labels[0];
    }

    private void initComponents() {
    }

    private void buildLayout() {
        setLayout(new BorderLayout());

        add(new JScrollPane(createScrollContent()), labels[1]);
        add(createButtonPanel(), labels[2]);
    }

    private JPanel createScrollContent() {
        return new JPanel();
    }

    private JPanel createButtonPanel() {
        return
                UITools.createButtonsPanel(
                        new JButton[0],
                        2
                );
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x17;
        }
        return chars;
    }

    // XOR-decodes an encoded string constant with a five-byte key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
