package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class SftpConfigPanel extends ContextPanel {

    private static final int TEXT_FIELD_COLUMNS = 20;
    private static final int TEXT_AREA_ROWS = 3;
    private final int KIBIBYTE = 1024;

    private SftpConfiguration configuration;

    private final JLabel softwareVersionLabel;
    private final JTextField softwareVersionField;

    private final JLabel startupBannerLabel;
    private final JTextArea startupBannerArea;

    private final JLabel authBannerLabel;
    private final JTextArea authBannerArea;

    private final JLabel timeoutLabel;
    private final IntegerSpinner timeoutSpinner;
    private final JLabel algorithmsLabel;
    private final SshAlgorithmPanel algorithmsPanel;

    private final JCheckBox receiveBufferCheckBox;
    private final IntegerSpinner receiveBufferSpinner;
    private final JLabel receiveBufferLabel;
    private final JCheckBox sendBufferCheckBox;
    private final IntegerSpinner sendBufferSpinner;
    private final JLabel sendBufferLabel;
    private static final String[] strings = {
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")), decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars(""))};

    public SftpConfigPanel(EventContext context, Configuration[] configurations) {
        super(context);
        this.configuration = resolveConfiguration(configurations);

        this.softwareVersionLabel = new JLabel();
        this.softwareVersionField = new JTextField(TEXT_FIELD_COLUMNS);

        this.startupBannerLabel = new JLabel();
        this.startupBannerArea = new JTextArea(TEXT_AREA_ROWS, TEXT_FIELD_COLUMNS);
        this.authBannerLabel = new JLabel();
        this.authBannerArea = new JTextArea(TEXT_AREA_ROWS, TEXT_FIELD_COLUMNS);

        this.timeoutLabel = new JLabel();
        this.timeoutSpinner = new IntegerSpinner(0L, 999L, 1L, 5L);
        this.algorithmsLabel = new JLabel();
        this.algorithmsPanel =  new SshAlgorithmPanel(this.context);
        this.receiveBufferCheckBox = new JCheckBox();
        this.receiveBufferSpinner = new IntegerSpinner(64L, 1024L, 64L);
        this.receiveBufferLabel = new JLabel();
        new EnablingController(receiveBufferCheckBox, new JComponent[]{receiveBufferSpinner});
        this.sendBufferCheckBox = new JCheckBox();
        this.sendBufferSpinner = new IntegerSpinner(64L, 1024L, 64L);
        this.sendBufferLabel = new JLabel();
        new EnablingController(sendBufferCheckBox, new JComponent[]{sendBufferSpinner});

        initLabels();
        initLayout();
        loadConfiguration();
    }

    public SftpConfiguration buildConfiguration() {
        SftpConfiguration configuration = new SftpConfiguration();
        configuration.setConnectionTimeout(timeoutSpinner.getLongValue() * 60L * 1000L);

        configuration.setSoftwareVersion(softwareVersionField.getText());
        configuration.setStartupBanner(startupBannerArea.getText());
        configuration.setAuthBanner(authBannerArea.getText());

        configuration.setSupportedKexes(algorithmsPanel.getSelectedKexes());
        configuration.setSupportedCiphers(algorithmsPanel.getSelectedCiphers());
        configuration.setSupportedMacs(algorithmsPanel.getSelectedMacs());
        configuration.setSupportedCompressions(algorithmsPanel.getSelectedCompressions());

        configuration.setReceiveBufferSize(receiveBufferCheckBox.isSelected() ? new Integer(receiveBufferSpinner.getIntValue() * KIBIBYTE) : null);
        configuration.setSendBufferSize(sendBufferCheckBox.isSelected() ? new Integer(sendBufferSpinner.getIntValue() * KIBIBYTE) : null);
        return configuration;
    }

    public void commitConfiguration() {
        this.configuration = buildConfiguration();
    }

    public void loadConfiguration() {
        timeoutSpinner.setLongValue(configuration.getConnectionTimeout() / 60L / 1000L);

        String version = configuration.getSoftwareVersion();
        softwareVersionField.setText(version != null ? version : "");

        String startupBanner = configuration.getStartupBanner();
        startupBannerArea.setText(startupBanner != null ? startupBanner : "");
        String authBanner = configuration.getAuthBanner();
        authBannerArea.setText(authBanner != null ? authBanner : "");

        algorithmsPanel.setSelectedKexes(configuration.getSupportedKexes());
        algorithmsPanel.setSelectedCiphers(configuration.getSupportedCiphers());
        algorithmsPanel.setSelectedMacs(configuration.getSupportedMacs());
        algorithmsPanel.setSelectedCompressions(configuration.getSupportedCompressions());

        receiveBufferCheckBox.setSelected(configuration.getReceiveBufferSize() != null);
        receiveBufferSpinner.setIntValue(configuration.getReceiveBufferSize() != null ? configuration.getReceiveBufferSize().intValue() / KIBIBYTE : 64);
        sendBufferCheckBox.setSelected(configuration.getSendBufferSize() != null);
        sendBufferSpinner.setIntValue(configuration.getSendBufferSize() != null ? configuration.getSendBufferSize().intValue() / KIBIBYTE : 64);
    }

    public boolean verifyInput() {
        try {
            ComponentVerifier.notEmpty(softwareVersionField, strings[19]);
            return true;
        } catch (VerificationException exception) {
            new Notification(context, strings[18], exception.getMessage(), 0).show();
            exception.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[1]).toString();
    }

    private SftpConfiguration resolveConfiguration(Configuration[] configurations) {
        SftpConfiguration configuration = (SftpConfiguration) Algorithms.find(configurations, new Instance(SftpConfiguration.class));
        if (configuration == null) {
            configuration = (SftpConfiguration) Registry.getServerParameters().findConfiguration(SftpConfiguration.class);
        }
        if (configuration == null) {
            return new SftpConfiguration();
        }

        return configuration;
    }

    private void initLabels() {
        softwareVersionLabel.setText(new StringResource(context, strings[10]).toString());
        startupBannerLabel.setText(new StringResource(context, strings[9]).toString());
        authBannerLabel.setText(new StringResource(context, strings[7]).toString());
        timeoutLabel.setText(new StringResource(context, strings[8]).toString());
        algorithmsLabel.setText(new StringResource(context, strings[3]).toString());
        receiveBufferCheckBox.setText(new StringResource(context, strings[2]).toString());
        receiveBufferLabel.setText(new StringResource(context, strings[6]).toString());
        sendBufferCheckBox.setText(new StringResource(context, strings[5]).toString());
        sendBufferLabel.setText(new StringResource(context, strings[4]).toString());
    }

    private void initLayout() {
        setLayout(new BorderLayout());
        add(new JScrollPane(buildFormPanel()), strings[0]);

        setBorder(UITools.createRecommendedBorder());
    }

    private JPanel buildFormPanel() {
        JPanel panel = new JPanel(new MigLayout("", strings[17], strings[11]));

        panel.add(timeoutLabel, strings[13]);
        panel.add(timeoutSpinner, strings[15]);

        panel.add(algorithmsLabel, strings[14]);

        panel.add(sendBufferCheckBox);
        panel.add(sendBufferSpinner, strings[15]);
        panel.add(sendBufferLabel, strings[14]);

        panel.add(receiveBufferCheckBox);
        panel.add(receiveBufferSpinner, strings[15]);
        panel.add(receiveBufferLabel, strings[14]);

        panel.add(softwareVersionLabel, strings[13]);
        panel.add(softwareVersionField, strings[14]);
        panel.add(startupBannerLabel, strings[16]);
        panel.add(new JScrollPane(startupBannerArea), strings[14]);
        panel.add(authBannerLabel, strings[16]);
        panel.add(new JScrollPane(authBannerArea), strings[14]);

        panel.add(algorithmsPanel, strings[12]);
        return panel;
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    // Each character is XORed with a key chosen by its position modulo 5.
    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
