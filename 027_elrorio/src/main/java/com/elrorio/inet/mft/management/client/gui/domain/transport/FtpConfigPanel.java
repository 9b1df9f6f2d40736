package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.subsystems.gui.PassThroughFilter;
import com.elrorio.inet.mft.subsystems.gui.ProtectedNameFilter;
import com.elrorio.inet.mft.subsystems.gui.StringArrayTransform;
import com.elrorio.inet.util.PortRange;
import com.elrorio.util.CollectionTools;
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
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class FtpConfigPanel extends ContextPanel {

    private static final String welcomeSuffixKey = fromXorChars(toXorChars(""));
    
    private static final String welcomePrefixKey = fromXorChars(toXorChars(""));
    
    private static final String helpKey = fromXorChars(toXorChars(""));

    private static final String[] labelTexts = new String[] {
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))};

    private static final int textAreaColumns = 20;
    private static final int textAreaRows = 3;

    private final int bufferSizeUnit = 1024;

    private FtpConfiguration configuration;

    private final JLabel commandTimeoutLabel;
    private final IntegerSpinner commandTimeoutSpinner;
    private final JLabel commandTimeoutUnitLabel;
    private final JLabel dataTimeoutLabel;
    private final IntegerSpinner dataTimeoutSpinner;
    private final JLabel dataTimeoutUnitLabel;

    private final JLabel redirectionIpLabel;
    private final JTextField redirectionIpField;

    private final JLabel portRangeLabel;
    private final PortSpinner portRangeLowSpinner;
    private final JLabel portRangeSeparatorLabel;
    private final PortSpinner portRangeHighSpinner;

    private final JLabel welcomeMessageLabel;
    private final JTextArea welcomeMessageArea;

    private final JLabel presetLabel;
    private final JLabel cipherSuitesLabel;
    private final JComboBox presetCombo;
    private final ListPanel cipherSuitesPanel;

    private final JCheckBox commandNeedClientAuthBox;
    private final JCheckBox dataNeedClientAuthBox;
    private final JCheckBox blockBounceAttackBox;
    private final JCheckBox blockPasvAttackBox;
    private final JCheckBox shutdownSslBox;
    private final JCheckBox shutdownDataSslBox;
    
    private final JCheckBox receiveBufferCheckBox;
    
    private final IntegerSpinner receiveBufferSpinner;
    
    private final JLabel receiveBufferUnitLabel;
    
    private final JCheckBox sendBufferCheckBox;
    
    private final IntegerSpinner sendBufferSpinner;
    
    private final JLabel sendBufferUnitLabel;

    private final JCheckBox forceDataEncryptionBox;

    public FtpConfigPanel(EventContext eventContext, Configuration[] configurations) {
        super(eventContext);
        configuration = selectConfiguration(configurations);
        FtpConfiguration defaultConfiguration = (FtpConfiguration)
                Registry.getServerParameters().findConfiguration(FtpConfiguration.class);
        boolean toggle = StoreException.branchFlag;
        commandTimeoutLabel = new JLabel();
        commandTimeoutSpinner = new IntegerSpinner((long) 0, (long) 999, (long) 1, (long) 5);
        commandTimeoutUnitLabel = new JLabel();
        dataTimeoutLabel = new JLabel();
        dataTimeoutSpinner = new IntegerSpinner((long) 0, (long) 999, (long) 1, (long) 1);
        dataTimeoutUnitLabel = new JLabel();
        redirectionIpLabel = new JLabel();
        redirectionIpField = new JTextField();
        portRangeLabel = new JLabel();
        portRangeLowSpinner = new PortSpinner((long) 0, (long) 65535, 0);
        portRangeSeparatorLabel = new JLabel();
        portRangeHighSpinner = new PortSpinner((long) 0, (long) 65535, 0);
        welcomeMessageLabel = new JLabel();
        welcomeMessageArea = new JTextArea(
                new StringResource(context, welcomePrefixKey).toString() + " " +
                        new StringResource(context, welcomeSuffixKey).toString(), textAreaRows, textAreaColumns);

        presetLabel = new JLabel();
        cipherSuitesLabel = new JLabel();
        presetCombo = new JComboBox(presetNames);
        cipherSuitesPanel = new ListPanel(context, defaultConfiguration.getCipherSuites());
        new MinimumSelectionListener(cipherSuitesPanel.getList(), context);
        commandNeedClientAuthBox = new JCheckBox();
        dataNeedClientAuthBox = new JCheckBox();
        blockBounceAttackBox = new JCheckBox();
        blockPasvAttackBox = new JCheckBox();
        shutdownSslBox = new JCheckBox("", true);
        shutdownDataSslBox = new JCheckBox();
        
        receiveBufferCheckBox = new JCheckBox();
        receiveBufferSpinner = new IntegerSpinner((long) 64, (long) 1024, (long) 64);
        receiveBufferUnitLabel = new JLabel();
        new EnablingController(receiveBufferCheckBox, new JComponent[]{ receiveBufferSpinner });
        
        sendBufferCheckBox = new JCheckBox();
        sendBufferSpinner = new IntegerSpinner((long) 64, (long) 1024, (long) 64);
        sendBufferUnitLabel = new JLabel();
        new EnablingController(sendBufferCheckBox, new JComponent[]{ sendBufferSpinner });

        forceDataEncryptionBox = new JCheckBox();
        initLayout();
        populateFields();
        if (toggle) AbstractEvent.branchFlag = !AbstractEvent.branchFlag;
    }

    public FtpConfiguration buildConfiguration() {
        FtpConfiguration buildedConfiguration = new FtpConfiguration();
        buildedConfiguration.setWelcomeMessage(welcomeMessageArea.getText());
        buildedConfiguration.setRedirectionIp(redirectionIpField.getText());
        buildedConfiguration.setCommandConnectionTimeout(commandTimeoutSpinner.getLongValue() * 60000L);
        buildedConfiguration.setDataConnectionTimeout(dataTimeoutSpinner.getLongValue() * 60000L);
        if (portRangeLowSpinner.getIntValue() != 0) {
            buildedConfiguration.setPortRange(new PortRange(portRangeLowSpinner.getIntValue(),
                    portRangeHighSpinner.getIntValue()));
        }
        buildedConfiguration.setShutdownSsl(shutdownSslBox.isSelected());
        buildedConfiguration.setShutdownDataSsl(shutdownDataSslBox.isSelected());
        buildedConfiguration.setCommandNeedClientAuth(commandNeedClientAuthBox.isSelected());
        buildedConfiguration.setDataNeedClientAuth(dataNeedClientAuthBox.isSelected());
        buildedConfiguration.setBlockBounceAttack(blockBounceAttackBox.isSelected());
        buildedConfiguration.setBlockPasvAttack(blockPasvAttackBox.isSelected());
        buildedConfiguration.setCipherSuites(cipherSuitesPanel.getSelectedElements());
        buildedConfiguration.setReceiveBufferSize(receiveBufferCheckBox.isSelected() ? new Integer(receiveBufferSpinner.getIntValue() * bufferSizeUnit) : null);
        buildedConfiguration.setSendBufferSize(sendBufferCheckBox.isSelected() ? new Integer(sendBufferSpinner.getIntValue() * bufferSizeUnit) : null);
        buildedConfiguration.setForceDataChannelEncryption(forceDataEncryptionBox.isSelected());
        return buildedConfiguration;
    }

    public void captureConfiguration() {
        configuration = buildConfiguration();
    }

    public void populateFields() {
        commandTimeoutSpinner.setLongValue(configuration.getCommandConnectionTimeout() / 60000L);
        dataTimeoutSpinner.setLongValue(configuration.getDataConnectionTimeout() / 60000L);
        redirectionIpField.setText(configuration.getRedirectionIp());
        PortRange range = configuration.getPortRange();
        portRangeLowSpinner.setIntValue(range != null ? range.getLowerBound() : 0);
        portRangeHighSpinner.setIntValue(range != null ? range.getUpperBound() : 0);
        welcomeMessageArea.setText(configuration.getWelcomeMessage());
        commandNeedClientAuthBox.setSelected(configuration.getCommandNeedClientAuth());
        dataNeedClientAuthBox.setSelected(configuration.getDataNeedClientAuth());
        blockBounceAttackBox.setSelected(configuration.getBlockBounceAttack());
        blockPasvAttackBox.setSelected(configuration.getBlockPasvAttack());
        shutdownSslBox.setSelected(configuration.getShutdownSsl());
        shutdownDataSslBox.setSelected(configuration.getShutdownDataSsl());
        cipherSuitesPanel.setSelectedElements(configuration.getCipherSuites());
        
        receiveBufferCheckBox.setSelected(configuration.getReceiveBufferSize() != null);
        receiveBufferSpinner.setIntValue(configuration.getReceiveBufferSize() != null ? configuration.getReceiveBufferSize().intValue() / bufferSizeUnit : 64);
        
        sendBufferCheckBox.setSelected(configuration.getSendBufferSize() != null);
        sendBufferSpinner.setIntValue(configuration.getSendBufferSize() != null ? configuration.getSendBufferSize().intValue() / bufferSizeUnit : 64);
        
        forceDataEncryptionBox.setSelected(configuration.isForceDataChannelEncryption());
    }

    public boolean validateInput() {
        try {
            ComponentVerifier.isTrue(portRangeLowSpinner.getIntValue() <= portRangeHighSpinner.getIntValue(),
                    portRangeLowSpinner, labelTexts[1]);
        } catch (VerificationException vex) {
            new Notification(context, labelTexts[0], vex.getMessage(), 0).show();
            vex.getComponent().requestFocus();
            return false;
        }
        return true;
    }

    public String toString() {
        return labelTexts[3];
    }

    private FtpConfiguration selectConfiguration(Configuration[] configurations) {
        FtpConfiguration ftpConfig = (FtpConfiguration) Algorithms.find(configurations,
                new Instance(FtpConfiguration.class));
        if (ftpConfig == null) {
            ftpConfig = (FtpConfiguration) Registry.getServerParameters().findConfiguration(FtpConfiguration.class);
        }

        if (ftpConfig == null) {
            return new FtpConfiguration();
        } else {
            return ftpConfig;
        }
    }

    private void applyLabelTexts() {
        commandTimeoutLabel.setText(new StringResource(context, labelTexts[24]).toString());
        commandTimeoutUnitLabel.setText(new StringResource(context, labelTexts[16]).toString());
        dataTimeoutLabel.setText(new StringResource(context, labelTexts[5]).toString());

        dataTimeoutUnitLabel.setText(new StringResource(context, labelTexts[8]).toString());

        redirectionIpLabel.setText(new StringResource(context, labelTexts[14]).toString());
        portRangeLabel.setText(new StringResource(context, labelTexts[20]).toString());
        portRangeSeparatorLabel.setText(new StringResource(context, labelTexts[17]).toString() + " ");

        welcomeMessageLabel.setText(new StringResource(context, labelTexts[22]).toString());

        commandNeedClientAuthBox.setText(new StringResource(context, labelTexts[21]).toString());
        dataNeedClientAuthBox.setText(new StringResource(context, labelTexts[11]).toString());
        blockBounceAttackBox.setText(new StringResource(context, labelTexts[12]).toString());
        blockPasvAttackBox.setText(new StringResource(context, labelTexts[7]).toString());
        shutdownSslBox.setText(new StringResource(context, labelTexts[23]).toString());
        shutdownDataSslBox.setText(new StringResource(context, labelTexts[19]).toString());

        presetLabel.setText(new StringResource(context, labelTexts[9]).toString());
        cipherSuitesLabel.setText(new StringResource(context, labelTexts[18]).toString());
        
        receiveBufferCheckBox.setText(new StringResource(context, labelTexts[10]).toString());
        receiveBufferUnitLabel.setText(new StringResource(context, labelTexts[13]).toString());
        
        sendBufferCheckBox.setText(new StringResource(context, labelTexts[4]).toString());
        sendBufferUnitLabel.setText(new StringResource(context, labelTexts[15]).toString());
        
        forceDataEncryptionBox.setText(new StringResource(context, labelTexts[6]).toString());
    }

    private void initLayout() {
        addPresetListener();
        setLayout(new BorderLayout());
        add(new JScrollPane(buildFormPanel()), labelTexts[2]);
        setBorder(UITools.createRecommendedBorder());
        applyLabelTexts();
    }

    private JPanel buildFormPanel() {
        JPanel p = new JPanel(new MigLayout("", labelTexts[25], labelTexts[34]));
        p.add(commandTimeoutLabel, labelTexts[26]);
        p.add(commandTimeoutSpinner, labelTexts[27]);
        p.add(commandTimeoutUnitLabel, labelTexts[28]);
        p.add(dataTimeoutLabel, labelTexts[26]);
        p.add(dataTimeoutSpinner, labelTexts[27]);
        p.add(dataTimeoutUnitLabel, labelTexts[28]);
        
        p.add(sendBufferCheckBox);
        p.add(sendBufferSpinner, labelTexts[27]);
        p.add(sendBufferUnitLabel, labelTexts[28]);
        
        p.add(receiveBufferCheckBox);
        p.add(receiveBufferSpinner, labelTexts[27]);
        p.add(receiveBufferUnitLabel, labelTexts[28]);
        
        p.add(redirectionIpLabel, labelTexts[26]);
        p.add(redirectionIpField, labelTexts[32]);
        p.add(portRangeLabel, labelTexts[26]);
        p.add(portRangeLowSpinner, labelTexts[30]);
        p.add(portRangeSeparatorLabel);
        p.add(portRangeHighSpinner, labelTexts[28]);
        p.add(welcomeMessageLabel, labelTexts[29]);
        p.add(new JScrollPane(welcomeMessageArea), labelTexts[32]);
        p.add(cipherSuitesLabel, labelTexts[26]);
        p.add(presetCombo, labelTexts[28]);
        cipherSuitesPanel.setBorder(null);
        p.add(cipherSuitesPanel, labelTexts[31]);
        p.add(forceDataEncryptionBox, labelTexts[33]);
        p.add(commandNeedClientAuthBox, labelTexts[33]);
        p.add(dataNeedClientAuthBox, labelTexts[33]);
        p.add(blockBounceAttackBox, labelTexts[33]);
        p.add(blockPasvAttackBox, labelTexts[33]);
        p.add(shutdownSslBox, labelTexts[33]);
        p.add(shutdownDataSslBox, labelTexts[33]);
        return p;
    }
    
    private static final String[] presetNames = new String[]{
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),};

    private static final Map<String, StringArrayTransform> presetStrategies = CollectionTools.map(presetNames,
            new StringArrayTransform[]{
                new PassThroughFilter(),
                ProtectedNameFilter.createSecondary(),
                ProtectedNameFilter.createPrimary()});

    private void addPresetListener() {
        presetCombo.addItemListener(new PresetSelectionListener(this));
    }

    private void applyPreset() {
        String presetName = presetCombo.getSelectedItem().toString();
        String[] filteredCipherSuites = presetStrategies.get(presetName).transform(cipherSuitesPanel.getElements());
        cipherSuitesPanel.setSelectedElements(filteredCipherSuites);
    }

    static void presetChanged(FtpConfigPanel obj) {
        obj.applyPreset();
    }


// first step of decoding the obfuscated string constants
private static char[] toXorChars(String string) {
  char[] chars = string.toCharArray();
  if (chars.length < 2) {
        chars[0] ^= 0x67;
    }
  return chars;
}
// second step: xor with a five-character key
private static String fromXorChars(char[] string) {
    int xor_mask;
    for (int i = 0, length = string.length; i < length; i++) {
        switch (i % 5) {
          case 0: xor_mask = 0x5a; break;
          case 1: xor_mask = 0x2d; break;
          case 2: xor_mask = 0x27; break;
          case 3: xor_mask = 0x5d; break;
          default: xor_mask = 0x67;
        }
        string[i] ^= xor_mask;
    }
  return new String(string).intern();
}
}
