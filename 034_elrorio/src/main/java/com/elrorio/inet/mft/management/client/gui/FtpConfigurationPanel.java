package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.GetDefaultConfigurationsTask;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.util.PortRange;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.containers.ListPanel;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class FtpConfigurationPanel extends ContextPanel {

    private FtpConfiguration configuration;

    private final JLabel commandTimeoutLabel ;
    private final IntegerSpinner commandTimeoutSpinner;
    private final JLabel commandTimeoutUnitLabel;
    private final JLabel dataTimeoutLabel;
    private final IntegerSpinner dataTimeoutSpinner;
    private final JLabel dataTimeoutUnitLabel;
    private final JLabel redirectionIpLabel;
    private final JTextField redirectionIpField;
    private final JLabel portRangeLabel;
    private final PortSpinner lowerPortSpinner;
    private final JLabel portRangeSeparatorLabel;
    private final PortSpinner upperPortSpinner;
    private final JLabel welcomeMessageLabel;
    private final JTextArea welcomeMessageArea;
    private final JLabel cipherSuitesLabel;
    private final ListPanel cipherSuiteList;
    private final JCheckBox commandNeedClientAuthBox;
    private final JCheckBox dataNeedClientAuthBox;
    private final JCheckBox blockBounceAttackBox;
    private final JCheckBox blockPasvAttackBox;
    private final JCheckBox shutdownSslBox;
    private final JCheckBox shutdownDataSslBox;
    private final JCheckBox receiveBufferBox;
    private final IntegerSpinner receiveBufferSpinner;
    private final JLabel receiveBufferUnitLabel;
    private final JCheckBox sendBufferBox;
    private final IntegerSpinner sendBufferSpinner;
    private final JLabel sendBufferUnitLabel;
    private final JCheckBox forceDataChannelEncryptionBox;
    private static final String welcomeBannerKey = unscramble(scramble(""));
    private static final String welcomeFooterKey = unscramble(scramble(""));
    private static final String redirectionIpPattern = unscramble(scramble(""));

    private final int kilobyte = 1024;
    private static final int welcomeColumns = 20;
    private static final int welcomeRows = 3;

    private static final String[] labels =
            new String[] {
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble("")),
                    unscramble(scramble(""))
            };

    public FtpConfigurationPanel(EventContext context, Configuration[] configurations) throws Throwable {
        super(context);
        int mode = ServiceLookupEvent.mode;
        configuration = resolveConfiguration(configurations);
        FtpConfiguration defaultConfiguration = (FtpConfiguration) new GetDefaultConfigurationsTask(this.context).perform().findConfiguration(FtpConfiguration.class);

        commandTimeoutLabel = new JLabel();
        commandTimeoutSpinner = new IntegerSpinner(0L, 60L, 1L, 5L);
        commandTimeoutUnitLabel = new JLabel();

        dataTimeoutLabel = new JLabel();
        dataTimeoutSpinner = new IntegerSpinner(0L, 60L, 1L, 1L);
        dataTimeoutUnitLabel = new JLabel();

        redirectionIpLabel = new JLabel();
        redirectionIpField = new JTextField();

        portRangeLabel = new JLabel();
        lowerPortSpinner = new PortSpinner(0L, 65535L, 0);
        portRangeSeparatorLabel = new JLabel();
        upperPortSpinner = new PortSpinner(0L, 65535L, 0);

        welcomeMessageLabel = new JLabel();
        welcomeMessageArea = new JTextArea(
                new StringResource(this.context, welcomeBannerKey) +" " + new StringResource(this.context, welcomeFooterKey),
                welcomeRows,
                welcomeColumns);
        cipherSuitesLabel = new JLabel();

        cipherSuiteList = new ListPanel(this.context, defaultConfiguration.getCipherSuites());
        new CipherSuiteListener(cipherSuiteList.getList(), this.context);

        commandNeedClientAuthBox = new JCheckBox();
        dataNeedClientAuthBox = new JCheckBox();
        blockBounceAttackBox = new JCheckBox();
        blockPasvAttackBox = new JCheckBox();
        shutdownSslBox = new JCheckBox("", true);
        shutdownDataSslBox = new JCheckBox();

        receiveBufferBox = new JCheckBox();
        receiveBufferSpinner = new IntegerSpinner(64L, kilobyte, 64L);
        receiveBufferUnitLabel = new JLabel();
        new EnablingController(receiveBufferBox, receiveBufferSpinner);

        sendBufferBox = new JCheckBox();
        sendBufferSpinner = new IntegerSpinner(64L, kilobyte, 64L);
        sendBufferUnitLabel = new JLabel();
        new EnablingController(sendBufferBox, sendBufferSpinner);

        forceDataChannelEncryptionBox = new JCheckBox();

        initLayout();

        loadConfiguration();
        // flips the shared event flag whenever the lookup mode is set
        if (mode != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public FtpConfiguration buildConfiguration() {
        FtpConfiguration configuration = new FtpConfiguration();
        configuration.setWelcomeMessage(welcomeMessageArea.getText());
        configuration.setRedirectionIp(redirectionIpField.getText());
        configuration.setCommandConnectionTimeout(commandTimeoutSpinner.getLongValue() * 60 * 1000);
        configuration.setDataConnectionTimeout(dataTimeoutSpinner.getLongValue() * 60 * 1000);
        if (lowerPortSpinner.getIntValue() != 0) {
            configuration.setPortRange(new PortRange(lowerPortSpinner.getIntValue(), upperPortSpinner.getIntValue()));
        }
        configuration.setShutdownSsl(shutdownSslBox.isSelected());
        configuration.setShutdownDataSsl(shutdownDataSslBox.isSelected());
        configuration.setCommandNeedClientAuth(commandNeedClientAuthBox.isSelected());
        configuration.setDataNeedClientAuth(dataNeedClientAuthBox.isSelected());
        configuration.setBlockBounceAttack(blockBounceAttackBox.isSelected());
        configuration.setBlockPasvAttack(blockPasvAttackBox.isSelected());
        configuration.setCipherSuites(cipherSuiteList.getSelectedElements());
        configuration.setReceiveBufferSize(receiveBufferBox.isSelected() ? new Integer(receiveBufferSpinner.getIntValue() * kilobyte) : null);
        configuration.setSendBufferSize(sendBufferBox.isSelected() ? new Integer(sendBufferSpinner.getIntValue() * kilobyte) : null);
        configuration.setForceDataChannelEncryption(forceDataChannelEncryptionBox.isSelected());
        return configuration;
    }

    public void commitChanges() {
        configuration = buildConfiguration();
    }

    public void loadConfiguration() {
        commandTimeoutSpinner.setLongValue(configuration.getCommandConnectionTimeout() / (60 * 1000));
        dataTimeoutSpinner.setLongValue(configuration.getDataConnectionTimeout() / (60 * 1000));
        redirectionIpField.setText(configuration.getRedirectionIp());
        PortRange portRange = configuration.getPortRange();
        lowerPortSpinner.setIntValue(portRange != null ? portRange.getLowerBound() : 0);
        upperPortSpinner.setIntValue(portRange != null ? portRange.getUpperBound() : 0);
        welcomeMessageArea.setText(configuration.getWelcomeMessage());
        commandNeedClientAuthBox.setSelected(configuration.getCommandNeedClientAuth());
        dataNeedClientAuthBox.setSelected(configuration.getDataNeedClientAuth());
        blockBounceAttackBox.setSelected(configuration.getBlockBounceAttack());
        blockPasvAttackBox.setSelected(configuration.getBlockPasvAttack());
        shutdownSslBox.setSelected(configuration.getShutdownSsl());
        shutdownDataSslBox.setSelected(configuration.getShutdownDataSsl());
        cipherSuiteList.setSelectedElements(configuration.getCipherSuites());
        receiveBufferBox.setSelected(configuration.getReceiveBufferSize() != null);
        receiveBufferSpinner.setIntValue(configuration.getReceiveBufferSize() != null ? configuration.getReceiveBufferSize().intValue() / kilobyte : kilobyte / 16);
        sendBufferBox.setSelected(configuration.getSendBufferSize() != null);
        sendBufferSpinner.setIntValue(configuration.getSendBufferSize() != null ? configuration.getSendBufferSize().intValue() / kilobyte : kilobyte / 16);
        forceDataChannelEncryptionBox.setSelected(configuration.isForceDataChannelEncryption());
    }

    public boolean validateInput() {
        String redirectionIp = redirectionIpField.getText();
        try {
            if (redirectionIp.length() > 0) {
                ComponentVerifier.isTrue(Pattern.compile(redirectionIpPattern).matcher(redirectionIp).matches(), redirectionIpField, labels[29]);
            }
            ComponentVerifier.isTrue(lowerPortSpinner.getIntValue() <= upperPortSpinner.getIntValue(), lowerPortSpinner, labels[30]);
            return true;
        } catch (VerificationException e) {
            new Notification(context, labels[28], e.getMessage(), 0).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    @Override
    public String toString() {
        return labels[31];
    }

    private FtpConfiguration resolveConfiguration(Configuration[] configurations) throws Throwable {
        FtpConfiguration configuration = (FtpConfiguration) Algorithms.find(configurations, new Instance(FtpConfiguration.class));
        if (configuration == null) configuration = (FtpConfiguration) new GetDefaultConfigurationsTask(context).perform().findConfiguration(FtpConfiguration.class);
        if (configuration == null) throw new Exception(labels[27]);
        return configuration;
    }

    private void localizeLabels() {
        commandTimeoutLabel.setText(new StringResource(context, labels[11]).toString());
        commandTimeoutUnitLabel.setText(new StringResource(context, labels[13]).toString());
        dataTimeoutLabel.setText(new StringResource(context, labels[16]).toString());
        dataTimeoutUnitLabel.setText(new StringResource(context, labels[9]).toString());
        redirectionIpLabel.setText(new StringResource(context, labels[1]).toString());
        portRangeLabel.setText(new StringResource(context, labels[15]).toString());
        portRangeSeparatorLabel.setText(new StringResource(context, labels[10]).toString() + " ");
        welcomeMessageLabel.setText(new StringResource(context, labels[0]).toString());
        commandNeedClientAuthBox.setText(new StringResource(context, labels[12]).toString());
        dataNeedClientAuthBox.setText(new StringResource(context, labels[3]).toString());
        blockBounceAttackBox.setText(new StringResource(context, labels[17]).toString());
        blockPasvAttackBox.setText(new StringResource(context, labels[6]).toString());
        shutdownSslBox.setText(new StringResource(context, labels[8]).toString());
        shutdownDataSslBox.setText(new StringResource(context, labels[2]).toString());
        cipherSuitesLabel.setText(new StringResource(context, labels[19]).toString());
        receiveBufferBox.setText(new StringResource(context, labels[14]).toString());
        receiveBufferUnitLabel.setText(new StringResource(context, labels[4]).toString());
        sendBufferBox.setText(new StringResource(context, labels[7]).toString());
        sendBufferUnitLabel.setText(new StringResource(context, labels[18]).toString());
        forceDataChannelEncryptionBox.setText(new StringResource(context, labels[5]).toString());
    }

    private void initLayout() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldPanel()), labels[20]);
        setBorder(UITools.createRecommendedBorder());
        localizeLabels();
    }

    private JPanel createFieldPanel() {
        JPanel panel = new JPanel(new MigLayout("", labels[26], labels[23]));
        panel.add(commandTimeoutLabel);
        panel.add(
                UITools.createPanel(new JComponent[] {commandTimeoutSpinner, commandTimeoutUnitLabel}),
                labels[22]);
        panel.add(dataTimeoutLabel);
        panel.add(
                UITools.createPanel(new JComponent[] {dataTimeoutSpinner, dataTimeoutUnitLabel}),
                labels[22]);
        panel.add(sendBufferBox);
        panel.add(
                UITools.createPanel(new JComponent[] {sendBufferSpinner, sendBufferUnitLabel}),
                labels[22]);
        panel.add(receiveBufferBox);
        panel.add(
                UITools.createPanel(new JComponent[] {receiveBufferSpinner, receiveBufferUnitLabel}),
                labels[22]);
        panel.add(redirectionIpLabel);
        panel.add(redirectionIpField, labels[21]);
        panel.add(portRangeLabel);
        panel.add(
                UITools.createPanel(
                        new JComponent[] {
                                lowerPortSpinner, portRangeSeparatorLabel, upperPortSpinner
                        }),
                labels[22]);
        panel.add(welcomeMessageLabel);
        panel.add(new JScrollPane(welcomeMessageArea), labels[21]);
        panel.add(cipherSuitesLabel, labels[22]);
        cipherSuiteList.setBorder(null);
        panel.add(cipherSuiteList, labels[24]);
        panel.add(forceDataChannelEncryptionBox, labels[25]);
        panel.add(commandNeedClientAuthBox, labels[25]);
        panel.add(dataNeedClientAuthBox, labels[25]);
        panel.add(blockBounceAttackBox, labels[25]);
        panel.add(blockPasvAttackBox, labels[25]);
        panel.add(shutdownSslBox, labels[25]);
        panel.add(shutdownDataSslBox, labels[25]);
        return panel;
    }

    private static char[] scramble(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 3;
        return chars;
    }

    private static String unscramble(char[] string) {
        for (int count = (string.length); count > 0; --count)
            string[count-1] ^=
                    (count - 1) % 5 == 4 ? 0x3  :
                            (count - 1) % 5 == 3 ? 0x67 :
                                    (count - 1) % 5 == 2 ? 0x35 :
                                            (count - 1) % 5 == 1 ? 0x5f :
                                                    0x7d;
        return new String(string).intern();
    }
}
