package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.transfer.Registry;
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

class SftpConfigurationPanel extends ContextPanel
{
    private static final int TEXT_COLUMNS = 20;
    private static final int TEXT_ROWS = 3;

    private final int BUFFER_UNIT = 1024;

    private SftpConfiguration configuration;

    private final JLabel softwareVersionLabel;
    private final JTextField softwareVersionField;

    private final JLabel startupBannerLabel;
    private final JTextArea startupBannerArea;

    private final JLabel authBannerLabel;
    private final JTextArea authBannerArea;

    private final JLabel connectionTimeoutLabel;
    private final IntegerSpinner connectionTimeoutSpinner;

    private final JLabel algorithmsLabel;
    private final SftpAlgorithmsPanel algorithmsPanel;

    private final JCheckBox receiveBufferCheckBox;
    private final IntegerSpinner receiveBufferSpinner;
    private final JLabel receiveBufferLabel;

    private final JCheckBox sendBufferCheckBox;
    private final IntegerSpinner sendBufferSpinner;
    private final JLabel sendBufferLabel;


    public SftpConfigurationPanel(EventContext context, Configuration[] configurations)
    {
        super(context);

        this.configuration = resolveConfiguration(configurations);

        softwareVersionLabel = new JLabel();
        softwareVersionField = new JTextField(TEXT_COLUMNS);

        startupBannerLabel = new JLabel();
        startupBannerArea = new JTextArea(TEXT_ROWS, TEXT_COLUMNS);

        authBannerLabel = new JLabel();
        authBannerArea = new JTextArea(TEXT_ROWS, TEXT_COLUMNS);

        algorithmsLabel = new JLabel();

        connectionTimeoutSpinner = new IntegerSpinner(0L, 999L, 1L, 5L);
        connectionTimeoutLabel = new JLabel();

        algorithmsPanel = new SftpAlgorithmsPanel(super.context);

        receiveBufferCheckBox = new JCheckBox();
        receiveBufferSpinner = new IntegerSpinner(64L, 1024L, 64L);
        receiveBufferLabel = new JLabel();
        new EnablingController(receiveBufferCheckBox, new JComponent[]{ receiveBufferSpinner });

        sendBufferCheckBox = new JCheckBox();
        sendBufferSpinner = new IntegerSpinner(64L, 1024L, 64L);
        sendBufferLabel = new JLabel();
        new EnablingController(sendBufferCheckBox, new JComponent[]{ sendBufferSpinner });

        setLabelTexts();
        initLayout();
        loadConfiguration();
    }


    public SftpConfiguration createConfiguration()
    {
        SftpConfiguration configuration = new SftpConfiguration();

        configuration.setConnectionTimeout(connectionTimeoutSpinner.getLongValue() * 60L * 1000L);

        configuration.setSoftwareVersion(softwareVersionField.getText());
        configuration.setStartupBanner(startupBannerArea.getText());
        configuration.setAuthBanner(authBannerArea.getText());

        configuration.setSupportedKexes(algorithmsPanel.getSelectedKexes());
        configuration.setSupportedCiphers(algorithmsPanel.getSelectedCiphers());
        configuration.setSupportedMacs(algorithmsPanel.getSelectedMacs());
        configuration.setSupportedCompressions(algorithmsPanel.getSelectedCompressions());

        Integer receiveBufferSize = receiveBufferCheckBox.isSelected() ? new Integer(receiveBufferSpinner.getIntValue() * BUFFER_UNIT) : null;

        configuration.setReceiveBufferSize(receiveBufferSize);

        Integer sendBufferSize = sendBufferCheckBox.isSelected() ? new Integer(sendBufferSpinner.getIntValue() * BUFFER_UNIT) : null;

        configuration.setSendBufferSize(sendBufferSize);

        return configuration;
    }


    public void updateConfiguration()
    {
        this.configuration = createConfiguration();
    }


    public void loadConfiguration()
    {
        connectionTimeoutSpinner.setLongValue(configuration.getConnectionTimeout() / 60L / 1000L);

        String softwareVersion = configuration.getSoftwareVersion();
        softwareVersionField.setText(softwareVersion == null ? "" : softwareVersion);

        String startupBanner = configuration.getStartupBanner();
        startupBannerArea.setText(startupBanner == null ? "" : startupBanner);

        String authBanner = configuration.getAuthBanner();
        authBannerArea.setText(authBanner == null ? "" : authBanner);

        algorithmsPanel.setSelectedKexes(configuration.getSupportedKexes());
        algorithmsPanel.setSelectedCiphers(configuration.getSupportedCiphers());
        algorithmsPanel.setSelectedMacs(configuration.getSupportedMacs());
        algorithmsPanel.setSelectedCompressions(configuration.getSupportedCompressions());

        receiveBufferCheckBox.setSelected(configuration.getReceiveBufferSize() != null);
        receiveBufferSpinner.setIntValue(configuration.getReceiveBufferSize() != null ? configuration.getReceiveBufferSize().intValue() / BUFFER_UNIT : 64);
        sendBufferCheckBox.setSelected(configuration.getSendBufferSize() != null);
        sendBufferSpinner.setIntValue(configuration.getSendBufferSize() != null ? configuration.getSendBufferSize().intValue() / BUFFER_UNIT : 64);
    }


    public boolean checkInput()
    {
        try
        {
            ComponentVerifier.notEmpty(softwareVersionField, encodedStrings[1]);
        }
        catch(VerificationException ex)
        {
            new Notification(context, encodedStrings[2], ex.getMessage(), 0).show();

            ex.getComponent().requestFocus();

            return false;
        }

        return true;
    }


    @Override
    public String toString()
    {
        return new StringResource(context, encodedStrings[12]).toString();
    }


    // Private --------------------------------------------------------------------------------------------------------


    private SftpConfiguration resolveConfiguration(Configuration[] configurations)
    {
        SftpConfiguration configuration = (SftpConfiguration) Algorithms.find(configurations, new Instance(SftpConfiguration.class));

        if(configuration == null)
        {
            configuration = (SftpConfiguration) Registry.getServerParameters().findConfiguration(SftpConfiguration.class);
        }

        if(configuration == null)
        {
            configuration = new SftpConfiguration();
        }

        return configuration;
    }


    private void setLabelTexts()
    {
        softwareVersionLabel.setText(new StringResource(super.context, encodedStrings[5]).toString());
        startupBannerLabel.setText(new StringResource(super.context, encodedStrings[9]).toString());
        authBannerLabel.setText(new StringResource(super.context, encodedStrings[8]).toString());
        algorithmsLabel.setText(new StringResource(super.context, encodedStrings[3]).toString());
        connectionTimeoutLabel.setText(new StringResource(super.context, encodedStrings[10]).toString());
        receiveBufferCheckBox.setText(new StringResource(super.context, encodedStrings[4]).toString());
        receiveBufferLabel.setText(new StringResource(super.context, encodedStrings[7]).toString());
        sendBufferCheckBox.setText(new StringResource(super.context, encodedStrings[6]).toString());
        sendBufferLabel.setText(new StringResource(super.context, encodedStrings[11]).toString());
    }


    private void initLayout()
    {
        setLayout(new BorderLayout());

        JPanel panel = buildPanel();

        JScrollPane content = new JScrollPane(panel);
        add(content, encodedStrings[0]);

        setBorder(UITools.createRecommendedBorder());
    }


    private JPanel buildPanel()
    {
        JPanel panel = new JPanel(new MigLayout("", encodedStrings[13], encodedStrings[15]));

        panel.add(algorithmsLabel, encodedStrings[18]);
        panel.add(connectionTimeoutSpinner, encodedStrings[14]);
        panel.add(connectionTimeoutLabel, encodedStrings[16]);
        panel.add(sendBufferCheckBox);
        panel.add(sendBufferSpinner, encodedStrings[14]);
        panel.add(sendBufferLabel, encodedStrings[16]);
        panel.add(receiveBufferCheckBox);
        panel.add(receiveBufferSpinner, encodedStrings[14]);
        panel.add(receiveBufferLabel, encodedStrings[16]);
        panel.add(softwareVersionLabel, encodedStrings[18]);
        panel.add(softwareVersionField, encodedStrings[16]);
        panel.add(startupBannerLabel, encodedStrings[19]);
        panel.add(new JScrollPane(startupBannerArea), encodedStrings[16]);
        panel.add(authBannerLabel, encodedStrings[19]);
        panel.add(new JScrollPane(authBannerArea), encodedStrings[16]);
        panel.add(algorithmsPanel, encodedStrings[17]);

        return panel;
    }


    private static final String[] encodedStrings = {
            decodeString(encodeChars("")), // 0
            decodeString(encodeChars("")), // 1
            decodeString(encodeChars("")), // 2
            decodeString(encodeChars("")), // 3
            decodeString(encodeChars("")), // 4
            decodeString(encodeChars("")), // 5
            decodeString(encodeChars("")), // 6
            decodeString(encodeChars("")), // 7
            decodeString(encodeChars("")), // 8
            decodeString(encodeChars("")), // 9
            decodeString(encodeChars("")), // 10
            decodeString(encodeChars("")), // 11
            decodeString(encodeChars("")), // 12
            decodeString(encodeChars("")), // 13
            decodeString(encodeChars("")), // 14
            decodeString(encodeChars("")), // 15
            decodeString(encodeChars("")), // 16
            decodeString(encodeChars("")), // 17
            decodeString(encodeChars("")), // 18
            decodeString(encodeChars(""))}; // 19


    private static char[] encodeChars(String str)
    {
        char[] c = str.toCharArray();
        if (c.length < 2) {
            c[0] ^= ',';
        }
        return c;
    }


    // XORs each character with a key chosen by its position
    private static String decodeString(char[] c)
    {
        for (int i = 0, el = c.length; i < el; i++)
        {
            c[i] ^= i % 5 == 0 ? 38 : i % 5 == 1 ? 76 : i % 5 == 2 ? 62 : i % 5 == 3 ? 7 : 44;
        }

        return new String(c).intern();
    }

}
