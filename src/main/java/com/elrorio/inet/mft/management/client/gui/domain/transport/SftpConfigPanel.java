package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.filetransfer.Registry;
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

@SuppressWarnings("all")
class SftpConfigPanel extends ContextPanel {
    private static final int   COLUMN_COUNT         = 20;
    private static final int   ROW_COUNT            = 3;
    private final        int   KILOBYTE             = 1024;
    private              SftpConfiguration configuration;
    private final JLabel                   softwareVersionLabel;
    private final JTextField               softwareVersionField;
    private final JLabel                   startupBannerLabel;
    private final JTextArea                startupBannerArea;
    private final JLabel                   authBannerLabel;
    private final JTextArea                authBannerArea;
    private final JLabel                   connectionTimeoutLabel;
    private final IntegerSpinner           connectionTimeoutSpinner;
    private final JLabel                   algorithmsLabel;
    private final SftpAlgorithmsPanel      algorithmsPanel;
    private final JCheckBox                receiveBufferCheckBox;
    private final IntegerSpinner           receiveBufferSpinner;
    private final JLabel                   receiveBufferLabel;
    private final JCheckBox                sendBufferCheckBox;
    private final IntegerSpinner           sendBufferSpinner;
    private final JLabel                   sendBufferLabel;

    public SftpConfigPanel(EventContext context, Configuration[] configurations) {
        super(context);
        configuration = findConfiguration(configurations);
        softwareVersionLabel = new JLabel();
        softwareVersionField = new JTextField(COLUMN_COUNT);
        startupBannerLabel = new JLabel();
        startupBannerArea = new JTextArea(ROW_COUNT, COLUMN_COUNT);
        authBannerLabel = new JLabel();
        authBannerArea = new JTextArea(ROW_COUNT, COLUMN_COUNT);
        connectionTimeoutLabel = new JLabel();
        connectionTimeoutSpinner = new IntegerSpinner(0L, 999L, 1L, 5L);
        algorithmsLabel = new JLabel();
        algorithmsPanel = new SftpAlgorithmsPanel(this.context);
        receiveBufferCheckBox = new JCheckBox();
        receiveBufferSpinner = new IntegerSpinner(64L, 1024L, 64L);
        receiveBufferLabel = new JLabel();
        new EnablingController(receiveBufferCheckBox, new JComponent[]{receiveBufferSpinner});
        sendBufferCheckBox = new JCheckBox();
        sendBufferSpinner = new IntegerSpinner(64L, 1024L, 64L);
        sendBufferLabel = new JLabel();
        new EnablingController(sendBufferCheckBox, new JComponent[]{sendBufferSpinner});
        initComponents();
        loadFields();
    }

    public SftpConfiguration buildConfiguration() {
        SftpConfiguration sftpConfiguration = new SftpConfiguration();
        sftpConfiguration.setConnectionTimeout(connectionTimeoutSpinner.getLongValue() * 60 * 1000);
        sftpConfiguration.setSoftwareVersion(softwareVersionField.getText());
        sftpConfiguration.setStartupBanner(startupBannerArea.getText());
        sftpConfiguration.setAuthBanner(authBannerArea.getText());
        sftpConfiguration.setSupportedKexes(algorithmsPanel.getSelectedKexes());
        sftpConfiguration.setSupportedCiphers(algorithmsPanel.getSelectedCiphers());
        sftpConfiguration.setSupportedMacs(algorithmsPanel.getSelectedMacs());
        sftpConfiguration.setSupportedCompressions(algorithmsPanel.getSelectedCompressions());
        sftpConfiguration.setReceiveBufferSize(
            receiveBufferCheckBox.isSelected() ? new Integer(receiveBufferSpinner.getIntValue() * KILOBYTE) : null);
        sftpConfiguration.setSendBufferSize(
            sendBufferCheckBox.isSelected() ? new Integer(sendBufferSpinner.getIntValue() * KILOBYTE) : null);
        return sftpConfiguration;
    }

    public void applyConfiguration() {
        configuration = buildConfiguration();
    }

    public void loadFields() {
        connectionTimeoutSpinner.setLongValue(configuration.getConnectionTimeout() / 60 / 1000);
        String softwareVersion = configuration.getSoftwareVersion();
        softwareVersionField.setText(softwareVersion != null ? softwareVersion : "");
        String startupBanner = configuration.getStartupBanner();
        startupBannerArea.setText(startupBanner != null ? startupBanner : "");
        String authBanner = configuration.getAuthBanner();
        authBannerArea.setText(authBanner != null ? authBanner : "");
        algorithmsPanel.setSelectedKexes(configuration.getSupportedKexes());
        algorithmsPanel.setSelectedCiphers(configuration.getSupportedCiphers());
        algorithmsPanel.setSelectedMacs(configuration.getSupportedMacs());
        algorithmsPanel.setSelectedCompressions(configuration.getSupportedCompressions());
        receiveBufferCheckBox.setSelected(configuration.getReceiveBufferSize() != null);
        receiveBufferSpinner.setIntValue(configuration
                                             .getReceiveBufferSize() != null ? configuration.getReceiveBufferSize()
                                                                                            .intValue() / KILOBYTE : 64);
        sendBufferCheckBox.setSelected(configuration.getSendBufferSize() != null);
        sendBufferSpinner.setIntValue(configuration
                                          .getSendBufferSize() != null ? configuration.getSendBufferSize()
                                                                                      .intValue() / KILOBYTE : 64);
    }

    public boolean validateInput() {
        try {
            ComponentVerifier.notEmpty(softwareVersionField, texts[2]);
            return true;
        }
        catch (VerificationException e) {
            Notification notification = new Notification(context, texts[1], e.getMessage(), 0);
            notification.show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return new StringResource(context, texts[19]).toString();
    }

    private SftpConfiguration findConfiguration(Configuration[] configurations) {
        SftpConfiguration c = (SftpConfiguration) Algorithms.find(configurations,
                                                                  new Instance(SftpConfiguration.class));
        if (c == null) {
            c = (SftpConfiguration) Registry.getServerParameters().findConfiguration(SftpConfiguration.class);
        }
        if (c == null) {
            return new SftpConfiguration();
        }
        return c;
    }

    private void updateLabels() {
        softwareVersionLabel.setText(new StringResource(context, texts[7]).toString());
        startupBannerLabel.setText(new StringResource(context, texts[6]).toString());
        authBannerLabel.setText(new StringResource(context, texts[8]).toString());
        connectionTimeoutLabel.setText(new StringResource(context, texts[10]).toString());
        algorithmsLabel.setText(new StringResource(context, texts[11]).toString());
        receiveBufferCheckBox.setText(new StringResource(context, texts[5]).toString());
        receiveBufferLabel.setText(new StringResource(context, texts[9]).toString());
        sendBufferCheckBox.setText(new StringResource(context, texts[4]).toString());
        sendBufferLabel.setText(new StringResource(context, texts[3]).toString());
    }

    private void initComponents() {
        buildLayout();
        updateLabels();
        bindClipboardMenus();
    }

    private void bindClipboardMenus() {
        Registry.getClipboardMenuController().bind(softwareVersionField);
        Registry.getClipboardMenuController().bind(startupBannerArea);
        Registry.getClipboardMenuController().bind(authBannerArea);
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFormPanel()), texts[0]);
        setBorder(UITools.createRecommendedBorder());
    }

    private JPanel createFormPanel() {
        JPanel formPanel = new JPanel(new MigLayout("", texts[13], texts[18]));
        formPanel.add(connectionTimeoutLabel, texts[12]);
        formPanel.add(connectionTimeoutSpinner, texts[16]);
        formPanel.add(algorithmsLabel, texts[15]);
        formPanel.add(sendBufferCheckBox);
        formPanel.add(sendBufferSpinner, texts[16]);
        formPanel.add(sendBufferLabel, texts[15]);
        formPanel.add(receiveBufferCheckBox);
        formPanel.add(receiveBufferSpinner, texts[16]);
        formPanel.add(receiveBufferLabel, texts[15]);
        formPanel.add(softwareVersionLabel, texts[12]);
        formPanel.add(softwareVersionField, texts[15]);
        formPanel.add(startupBannerLabel, texts[17]);
        formPanel.add(new JScrollPane(startupBannerArea), texts[15]);
        formPanel.add(authBannerLabel, texts[17]);
        formPanel.add(new JScrollPane(authBannerArea), texts[15]);
        formPanel.add(algorithmsPanel, texts[14]);
        return formPanel;
    }

    private static final String[] texts = new String[]{
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars("")),
        xorToString(xorToChars(""))
    };

    private static char[] xorToChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 126;
        }
        return a;
    }

    private static String xorToString(char[] a) {
        for (int i = 0, n = a.length; i < n; i++) {
            a[i] = (char) (a[i] ^ switch (i % 5) {
                case 0 -> 77;
                case 1 -> 103;
                case 2 -> 75;
                case 3 -> 76;
                default -> 126;
            });
        }
        return new String(a).intern();
    }
}
