package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.mft.subsystems.gui.DomainState;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.Resources;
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

public class DomainView {

    static final Icon domainIcon;
    private static final String dateFormat = xorDecode(toXorChars(""));
    private static final String[] strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    final String name;
    final String uuid;
    final Resources resources;
    private final JPanel panel;
    private final JTabbedPane tabs;
    private final JPanel statusPanel;
    private final JLabel fieldLabel1;
    private final JLabel stateLabel;
    private final JLabel fieldLabel2;
    private final JLabel startTimeLabel;
    private final JLabel fieldLabel3;
    private final JLabel endTimeLabel;
    private final JLabel fieldLabel4;
    private final JLabel pendingCountLabel;
    private final JLabel fieldLabel5;
    private final JLabel activeCountLabel;
    private final JLabel fieldLabel6;
    private final JLabel errorCountLabel;
    private final JLabel fieldLabel7;
    private final JLabel transferredLabel1;
    private final JLabel fieldLabel8;
    private final JLabel transferredLabel2;
    private final JLabel fieldLabel9;
    private final JLabel sizeSummaryLabel;
    private final JLabel fieldLabel10;
    private final JLabel sizeDetailLabel;
    private final JLabel fieldLabel11;
    private final JLabel sizeTotalLabel;
    private final JButton startButton;
    private final JButton pauseButton;
    private final JButton stopButton;
    private final JButton closeButton;
    private DomainController controller;
    DomainState state;

    public DomainView(String name) {
        this.name = name;
        uuid = UUID.randomUUID().toString();
        resources = new Resources(strings[24]);
        panel = new DomainItemPanel(this);
        tabs = new JTabbedPane();
        statusPanel = new JPanel();
        fieldLabel1 = new JLabel();
        stateLabel = new JLabel();
        fieldLabel3 = new JLabel();
        fieldLabel4 = new JLabel();
        fieldLabel5 = new JLabel();
        fieldLabel6 = new JLabel();
        fieldLabel7 = new JLabel();
        fieldLabel8 = new JLabel();
        fieldLabel2 = new JLabel();
        startTimeLabel = new JLabel();
        fieldLabel9 = new JLabel();
        endTimeLabel = new JLabel();
        fieldLabel10 = new JLabel();
        pendingCountLabel = new JLabel();
        activeCountLabel = new JLabel();
        errorCountLabel = new JLabel();
        transferredLabel1 = new JLabel();
        transferredLabel2 = new JLabel();
        sizeSummaryLabel = new JLabel();
        sizeDetailLabel = new JLabel();
        fieldLabel11 = new JLabel();
        sizeTotalLabel = new JLabel();
        startButton = new JButton();
        pauseButton = new JButton();
        stopButton = new JButton();
        closeButton = new JButton();
        state = DomainState.STOPPED;
        initComponents();
    }

    public void setController(DomainController controller) {
        Assert.notNull(controller);
        this.controller = controller;
    }

    public JComponent getPanel() {
        return panel;
    }

    public void setState(DomainState state) {
        this.state = state;
        stateLabel.setText(resources.getString(strings[21] + state.name()));
        startButton.setText(resources.getString(state == DomainState.RUNNING || state == DomainState.PAUSED ? strings[22] : strings[15]));
        pauseButton.setText(resources.getString(state == DomainState.PAUSED ? strings[23] : strings[13]));
        pauseButton.setEnabled(state == DomainState.RUNNING || state == DomainState.PAUSED);
        UITools.makeSameWidth(startButton, pauseButton, stopButton);
    }

    public void setStartTime(Date startTime) {
        startTimeLabel.setText(formatDate(startTime));
    }

    public void setEndTime(Date endTime) {
        endTimeLabel.setText(formatDate(endTime));
    }

    public void setPendingCount(int count) {
        pendingCountLabel.setText(Integer.toString(count));
    }

    public void setActiveCount(int count) {
        activeCountLabel.setText(Integer.toString(count));
    }

    public void setErrorCount(int count) {
        errorCountLabel.setText(Integer.toString(count));
    }

    public void setTransferred(long count, long unit) {
        transferredLabel1.setText(formatBytes(unit, count));
    }

    public void setReceived(long count, long unit) {
        transferredLabel2.setText(formatBytes(unit, count));
    }

    public void setSizeSummary(Long count, Long unit) {
        sizeSummaryLabel.setText(formatSize(count, unit));
    }

    public void setSizeDetail(Long count, Long unit) {
        sizeDetailLabel.setText(formatSize(count, unit));
    }

    public void setSizeTotal(Long count, Long unit) {
        sizeTotalLabel.setText(formatSize(count, unit));
    }

    protected void start() {
        if (state == DomainState.RUNNING || state == DomainState.PAUSED) {
            controller.stopDomain();
        } else {
            controller.startDomain();
        }
    }

    protected void pauseOrResume() {
        if (state == DomainState.RUNNING) {
            controller.pauseDomain();
        } else if (state == DomainState.PAUSED) {
            controller.resumeDomain();
        }
    }

    protected void stop() {
        controller.stopPressed();
    }

    protected void close() {
        controller.closePressed();
    }

    private void initComponents() {
        initDetailsPanel();
        initTabs();
        initMainPanel();
        initListeners();
        initTexts();
        disablePauseButton();
    }

    private void initDetailsPanel() {
        statusPanel.setLayout(new BorderLayout(0, 0));
        statusPanel.add(createDataPanel(), strings[19]);
        statusPanel.add(createButtonPanel(), strings[26]);
    }

    private void initTabs() {
        tabs.addTab(resources.getString(strings[20]), statusPanel);
    }

    private JComponent createDataPanel() {
        JPanel dataPanel = new JPanel(new MigLayout(strings[29], strings[31], ""));
        dataPanel.add(fieldLabel1);
        dataPanel.add(stateLabel, strings[32]);
        dataPanel.add(fieldLabel2);
        dataPanel.add(startTimeLabel, strings[32]);
        dataPanel.add(fieldLabel3);
        dataPanel.add(endTimeLabel, strings[32]);
        dataPanel.add(fieldLabel4);
        dataPanel.add(pendingCountLabel, strings[32]);
        dataPanel.add(fieldLabel5);
        dataPanel.add(activeCountLabel, strings[32]);
        dataPanel.add(fieldLabel6);
        dataPanel.add(errorCountLabel, strings[32]);
        dataPanel.add(fieldLabel7);
        dataPanel.add(transferredLabel1, strings[32]);
        dataPanel.add(fieldLabel8);
        dataPanel.add(transferredLabel2, strings[32]);
        dataPanel.add(fieldLabel9);
        dataPanel.add(sizeSummaryLabel, strings[32]);
        dataPanel.add(fieldLabel10);
        dataPanel.add(sizeDetailLabel, strings[32]);
        dataPanel.add(fieldLabel11);
        dataPanel.add(sizeTotalLabel, strings[32]);
        dataPanel.setBorder(UITools.createDataBorder());
        return dataPanel;
    }

    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new MigLayout(strings[29], strings[27], ""));
        buttonPanel.add(startButton, strings[30]);
        buttonPanel.add(pauseButton);
        buttonPanel.add(stopButton);
        buttonPanel.add(closeButton, strings[28]);
        buttonPanel.setBorder(UITools.createRecommendedBorder());
        return buttonPanel;
    }

    private void initMainPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(tabs, strings[19]);
    }

    private void initListeners() {
        startButton.addActionListener(new StartButtonListener(this));
        pauseButton.addActionListener(new PauseButtonListener(this));
        stopButton.addActionListener(new StopButtonListener(this));
        closeButton.addActionListener(new CloseButtonListener(this));
    }

    private void initTexts() {
        fieldLabel1.setText(resources.getString(strings[4]));
        fieldLabel2.setText(resources.getString(strings[8]));
        fieldLabel3.setText(resources.getString(strings[6]));
        fieldLabel4.setText(resources.getString(strings[12]));
        fieldLabel5.setText(resources.getString(strings[14]));
        fieldLabel6.setText(resources.getString(strings[7]));
        fieldLabel7.setText(resources.getString(strings[16]));
        fieldLabel8.setText(resources.getString(strings[0]));
        fieldLabel9.setText(resources.getString(strings[1]));
        fieldLabel10.setText(resources.getString(strings[9]));
        fieldLabel11.setText(resources.getString(strings[2]));
        startButton.setText(resources.getString(strings[15]));
        startButton.setMnemonic(resources.getChar(strings[17]));
        pauseButton.setText(resources.getString(strings[13]));
        pauseButton.setMnemonic(resources.getChar(strings[3]));
        stopButton.setText(resources.getString(strings[18]));
        stopButton.setMnemonic(resources.getChar(strings[5]));
        closeButton.setText(resources.getString(strings[11]));
        closeButton.setMnemonic(resources.getChar(strings[10]));
        UITools.makeSameWidth(startButton, pauseButton, stopButton);
    }

    private void disablePauseButton() {
        pauseButton.setEnabled(false);
    }

    private String formatDate(Date date) {
        return date != null ? new SimpleDateFormat(dateFormat).format(date) : resources.getString(strings[25]);
    }

    private String formatBytes(long count, long unit) {
        return resources.getString(strings[34], ByteFormat.format(count), unit);
    }

    private String formatSize(Long count, Long unit) {
        return count != null ? resources.getString(strings[33], ByteFormat.format(unit), ByteFormat.format(count)) : resources.getString(strings[25]);
    }

    static {
        domainIcon = new ImageIcon(DomainView.class.getResource(xorDecode(toXorChars(""))), "");
    }

    private static char[] toXorChars(String abc) {
        char[] aChar = abc.toCharArray();
        if (aChar.length < 2) {
            aChar[0] ^= 12;
        }
        return aChar;
    }

    // Decodes the encoded string constants of this class.
    private static String xorDecode(char[] aChar) {
        int i = -1;
        for (int length = aChar.length; length > ++i; ) {
            aChar[i] ^= (new int[]{55, 3, 18, 56, 12})[i % 5];
        }
        return new String(aChar).intern();
    }
}
