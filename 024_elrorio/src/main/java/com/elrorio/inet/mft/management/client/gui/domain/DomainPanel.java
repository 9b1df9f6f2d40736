package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.util.Assert;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class DomainPanel {

    static final Icon icon;
    private static final String dateFormat;
    public static int eventCount = 0;
    private static final String[] strings;

    static {
        String[] values = new String[35];
        dateFormat = decode(toChars(""));
        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        values[3] = decode(toChars(""));
        values[4] = decode(toChars(""));
        values[5] = decode(toChars(""));
        values[6] = decode(toChars(""));
        values[7] = decode(toChars(""));
        values[8] = decode(toChars(""));
        values[9] = decode(toChars(""));
        values[10] = decode(toChars(""));
        values[11] = decode(toChars(""));
        values[12] = decode(toChars(""));
        values[13] = decode(toChars(""));
        values[14] = decode(toChars(""));
        values[15] = decode(toChars(""));
        values[16] = decode(toChars(""));
        values[17] = decode(toChars(""));
        values[18] = decode(toChars(""));
        values[19] = decode(toChars(""));
        values[20] = decode(toChars(""));
        values[21] = decode(toChars(""));
        values[22] = decode(toChars(""));
        values[23] = decode(toChars(""));
        values[24] = decode(toChars(""));
        values[25] = decode(toChars(""));
        values[26] = decode(toChars(""));
        values[27] = decode(toChars(""));
        values[28] = decode(toChars(""));
        values[29] = decode(toChars(""));
        values[30] = decode(toChars(""));
        values[31] = decode(toChars(""));
        values[32] = decode(toChars(""));
        values[33] = decode(toChars(""));
        values[34] = decode(toChars(""));
        strings = values;
        icon = new ImageIcon(DomainPanel.class.getResource(decode(toChars(""))), "");
    }

    final String domainName;
    final String instanceId;
    final Resources resources;
    private final JPanel panel;
    private final JTabbedPane tabbedPane = new JTabbedPane();
    private final JPanel tabPanel = new JPanel();
    private final JLabel nameLabel = new JLabel();
    private final JLabel stateLabel = new JLabel();
    private final JLabel startTimeLabel = new JLabel();
    private final JLabel startDateLabel = new JLabel();
    private final JLabel pathLabel = new JLabel();
    private final JLabel endDateLabel = new JLabel();
    private final JLabel retryLabel = new JLabel();
    private final JLabel itemCountLabel = new JLabel();
    private final JLabel errorLabel = new JLabel();
    private final JLabel errorCountLabel = new JLabel();
    private final JLabel skipLabel = new JLabel();
    private final JLabel skipCountLabel = new JLabel();
    private final JLabel transferLabel = new JLabel();
    private final JLabel bytesLabel = new JLabel();
    private final JLabel rateLabel = new JLabel();
    private final JLabel rateValueLabel = new JLabel();
    private final JLabel elapsedLabel = new JLabel();
    private final JLabel elapsedValueLabel = new JLabel();
    private final JLabel remainingLabel = new JLabel();
    private final JLabel remainingValueLabel = new JLabel();
    private final JLabel sizeLabel = new JLabel();
    private final JLabel sizeValueLabel = new JLabel();
    private final JButton startButton = new JButton();
    private final JButton pauseButton = new JButton();
    private final JButton stopButton = new JButton();
    private final JButton closeButton = new JButton();
    private DomainController controller;
    DomainState state;

    public DomainPanel(String domainName) {
        this.domainName = domainName;
        instanceId = UUID.randomUUID().toString();
        resources = new Resources(strings[33]);
        panel = new DomainTreeNodePanel(this);
        state = DomainState.STOPPED;
        initialize();
        if (AbstractEvent.countEvents) {
            eventCount++;
        }
    }

    public void setController(DomainController controller) {
        Assert.notNull(controller);
        this.controller = controller;
    }

    public JComponent getPanel() {
        return panel;
    }

    public void setState(DomainState domainState) {
        this.state = domainState;
        stateLabel.setText(resources.getString(strings[9] + domainState.name()));
        startButton.setText(
            resources.getString(domainState != DomainState.RUNNING && domainState != DomainState.PAUSED ? strings[7] : strings[8]));
        pauseButton.setText(
            resources.getString(domainState == DomainState.PAUSED ? strings[11] : strings[10]));
        pauseButton.setEnabled(domainState == DomainState.RUNNING || domainState == DomainState.PAUSED);
        UITools.makeSameWidth(startButton, pauseButton, stopButton);
    }

    public void setStartDate(Date startDate) {
        startDateLabel.setText(formatDate(startDate));
    }

    public void setEndDate(Date endDate) {
        endDateLabel.setText(formatDate(endDate));
    }

    public void setItemCount(int itemCount) {
        itemCountLabel.setText(Integer.toString(itemCount));
    }

    public void setErrorCount(int errorCount) {
        errorCountLabel.setText(Integer.toString(errorCount));
    }

    public void setSkipCount(int skipCount) {
        skipCountLabel.setText(Integer.toString(skipCount));
    }

    public void setBytesTransferred(long bytesTransferred, long bytes) {
        bytesLabel.setText(formatTransfer(bytes, bytesTransferred));
    }

    public void setTransferRate(long transferRate, long bytes) {
        rateValueLabel.setText(formatTransfer(bytes, transferRate));
    }

    public void setElapsedTime(Long millis, Long elapsed) {
        elapsedValueLabel.setText(formatSizeRange(millis, elapsed));
    }

    public void setRemainingTime(Long time, Long remainingTime) {
        remainingValueLabel.setText(formatSizeRange(time, remainingTime));
    }

    public void setSizeRange(Long absoluteSizeLowerBound, Long absoluteSizeUpperBound) {
        sizeValueLabel.setText(formatSizeRange(absoluteSizeLowerBound, absoluteSizeUpperBound));
    }

    protected void startOrStop() {
        if (state == DomainState.RUNNING || state == DomainState.PAUSED) {
            controller.stop();
            if (eventCount == 0) {
                return;
            }
        }
        controller.start();
    }

    protected void pauseOrResume() {
        if (state == DomainState.RUNNING) {
            controller.pause();
            if (eventCount == 0) {
                return;
            }
        }
        if (state == DomainState.PAUSED) {
            controller.resume();
        }
    }

    protected void stopDomain() {
        controller.stopDomain();
    }

    protected void removeDomain() {
        controller.removeDomain();
    }

    private void initialize() {
        layoutTab();
        addTab();
        layoutRoot();
        addListeners();
        setLabelTexts();
        disablePauseButton();
    }

    private void layoutTab() {
        tabPanel.setLayout(new BorderLayout(0, 0));
        tabPanel.add(createDataPanel(), strings[0]);
        tabPanel.add(createButtonPanel(), strings[32]);
    }

    private void addTab() {
        tabbedPane.addTab(resources.getString(strings[2]), tabPanel);
    }

    private JComponent createDataPanel() {
        JPanel dataPanel = new JPanel(new MigLayout(strings[4], strings[6], ""));
        dataPanel.add(nameLabel);
        dataPanel.add(stateLabel, strings[5]);
        dataPanel.add(startTimeLabel);
        dataPanel.add(startDateLabel, strings[5]);
        dataPanel.add(pathLabel);
        dataPanel.add(endDateLabel, strings[5]);
        dataPanel.add(retryLabel);
        dataPanel.add(itemCountLabel, strings[5]);
        dataPanel.add(errorLabel);
        dataPanel.add(errorCountLabel, strings[5]);
        dataPanel.add(skipLabel);
        dataPanel.add(skipCountLabel, strings[5]);
        dataPanel.add(transferLabel);
        dataPanel.add(bytesLabel, strings[5]);
        dataPanel.add(rateLabel);
        dataPanel.add(rateValueLabel, strings[5]);
        dataPanel.add(elapsedLabel);
        dataPanel.add(elapsedValueLabel, strings[5]);
        dataPanel.add(remainingLabel);
        dataPanel.add(remainingValueLabel, strings[5]);
        dataPanel.add(sizeLabel);
        dataPanel.add(sizeValueLabel, strings[5]);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[4], strings[29], ""));
        buttonPanel.add(startButton, strings[30]);
        buttonPanel.add(pauseButton);
        buttonPanel.add(stopButton);
        buttonPanel.add(closeButton, strings[31]);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void layoutRoot() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(tabbedPane, strings[0]);
    }

    private void addListeners() {
        startButton.addActionListener(new StartStopListener(this));
        pauseButton.addActionListener(new PauseResumeListener(this));
        stopButton.addActionListener(new StopListener(this));
        closeButton.addActionListener(new RemoveListener(this));
    }

    private void setLabelTexts() {
        nameLabel.setText(resources.getString(strings[17]));
        startTimeLabel.setText(resources.getString(strings[24]));
        pathLabel.setText(resources.getString(strings[13]));
        retryLabel.setText(resources.getString(strings[15]));
        errorLabel.setText(resources.getString(strings[21]));
        skipLabel.setText(resources.getString(strings[18]));
        transferLabel.setText(resources.getString(strings[26]));
        rateLabel.setText(resources.getString(strings[16]));
        elapsedLabel.setText(resources.getString(strings[12]));
        remainingLabel.setText(resources.getString(strings[28]));
        sizeLabel.setText(resources.getString(strings[20]));
        startButton.setText(resources.getString(strings[7]));
        startButton.setMnemonic(resources.getChar(strings[23]));
        pauseButton.setText(resources.getString(strings[10]));
        pauseButton.setMnemonic(resources.getChar(strings[27]));
        stopButton.setText(resources.getString(strings[22]));
        stopButton.setMnemonic(resources.getChar(strings[19]));
        closeButton.setText(resources.getString(strings[25]));
        closeButton.setMnemonic(resources.getChar(strings[14]));
        UITools.makeSameWidth(startButton, pauseButton, stopButton);
    }

    private void disablePauseButton() {
        pauseButton.setEnabled(false);
    }

    private String formatDate(Date date) {
        return date != null ? new SimpleDateFormat(dateFormat).format(date) : resources.getString(strings[1]);
    }

    private String formatTransfer(long number1, long number2) {
        return resources.getString(strings[34],
            ByteFormat.format(number1),
            number2);
    }

    private String formatSizeRange(Long absoluteSizeLowerBound, Long absoluteSizeUpperBound) {
        return absoluteSizeLowerBound != null ? resources.getString(strings[3],
                ByteFormat.format(absoluteSizeUpperBound),
                ByteFormat.format(absoluteSizeLowerBound)) :
            resources.getString(strings[1]);
    }

    private static char[] toChars(String input) {
        char[] charArray = input.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 90);
        }
        return charArray;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(char[] input) {
        for (int i = 0; i < input.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 90;
                    break;
            }
            input[i] = (char) (input[i] ^ key);
        }
        return (new String(input)).intern();
    }

}
