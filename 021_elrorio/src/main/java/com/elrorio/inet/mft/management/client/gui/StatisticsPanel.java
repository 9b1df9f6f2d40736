package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.management.client.ClientFacade;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

final class StatisticsPanel extends DescriptorTab implements DescriptorEventHandler {
    private final JLabel statusLabel = new JLabel();
    private final LabelField statusField = new LabelField();
    private final JLabel startDateLabel;
    private final LabelField startDateField;
    private final JLabel stopDateLabel;
    private final LabelField stopDateField;
    private final JLabel currentSessionsLabel = new JLabel();
    private final LabelField currentSessionsField = new LabelField();
    private final JLabel totalSessionsLabel = new JLabel();
    private final LabelField totalSessionsField = new LabelField();
    private final JLabel bytesUploadedLabel;
    private final LabelField bytesUploadedField;
    private final JLabel bytesDownloadedLabel;
    private final LabelField bytesDownloadedField;
    private final JLabel uploadsQuotaLabel;
    private final LabelField uploadsQuotaField;
    private final JLabel downloadsQuotaLabel;
    private final LabelField downloadsQuotaField;
    private final JLabel transfersQuotaLabel;
    private final LabelField transfersQuotaField;
    private final OpenServiceAction startStopAction;
    private final Action refreshAction;
    private final Action resetAction;
    private static final String statusKey;
    private static final String runningKey;
    private static final String stoppedKey;
    private static final String startDateKey;
    private static final String stopDateKey;
    private static final String currentSessionsKey;
    private static final String totalSessionsKey;
    private static final String bytesUploadedKey;
    private static final String bytesDownloadedKey;
    private static final String uploadsKey;
    private static final String downloadsKey;
    private static final String transfersKey;
    private static final String notSetKey;
    private static final String transferFormat;
    private static final String quotaFormat;
    private static final String dateFormat;
    private static final String iconPath;
    private static final String buttonsConstraint = decodeString(toXorChars(""));
    private static final Icon icon;

    static {
        quotaFormat = decodeString(toXorChars(""));
        downloadsKey = decodeString(toXorChars(""));
        notSetKey = decodeString(toXorChars(""));
        totalSessionsKey = decodeString(toXorChars(""));
        stopDateKey = decodeString(toXorChars(""));
        stoppedKey = decodeString(toXorChars(""));
        transfersKey = decodeString(toXorChars(""));
        startDateKey = decodeString(toXorChars(""));
        statusKey = decodeString(toXorChars(""));
        bytesDownloadedKey = decodeString(toXorChars(""));
        bytesUploadedKey = decodeString(toXorChars(""));
        iconPath = decodeString(toXorChars(""));
        transferFormat = decodeString(toXorChars(""));
        uploadsKey = decodeString(toXorChars(""));
        currentSessionsKey = decodeString(toXorChars(""));
        dateFormat = decodeString(toXorChars(""));
        runningKey = decodeString(toXorChars(""));
        icon = new ImageIcon(StatisticsPanel.class.getClassLoader().getResource(iconPath), "");
    }

    public StatisticsPanel(EventContext eventContext, String domain, ClientFacade argFacade) {
        super(eventContext, domain);
        int flag = StatisticsAction.count;
        this.startDateLabel = new JLabel();
        this.startDateField = new LabelField();
        this.stopDateLabel = new JLabel();
        this.stopDateField = new LabelField();
        this.bytesUploadedLabel = new JLabel();
        this.bytesUploadedField = new LabelField();
        this.bytesDownloadedLabel = new JLabel();
        this.bytesDownloadedField = new LabelField();
        this.uploadsQuotaLabel = new JLabel();
        this.uploadsQuotaField = new LabelField();
        this.downloadsQuotaLabel = new JLabel();
        this.downloadsQuotaField = new LabelField();
        this.transfersQuotaLabel = new JLabel();
        this.transfersQuotaField = new LabelField();
        this.startStopAction = new OpenServiceAction(this.context, this.domain);
        this.refreshAction = new StatisticsAction(this.context, this.domain);
        this.resetAction = new ResetStatisticsAction(this.context, this.domain, argFacade);
        this.setLabelTexts();
        this.tabs.addTab(this.toString(), this.createForm());
        this.add(this.createButtonBar(), buttonsConstraint);
        this.context.bind(ResourceEvent.class, this);
        this.refreshAction.actionPerformed(null);
        if (flag != 0) {
            int n = AbstractEvent.counter;
            ++n;
            AbstractEvent.counter = n;
        }
    }

    public void onResourceEvent(ResourceEvent resourceEvent) {
        if (!resourceEvent.getDomain().equals(this.domain)) {
            return;
        }
        Statistics statistics = resourceEvent.getStatistics();
        boolean bl = statistics.getStartDate() != null && statistics.getStopDate() == null;
        this.statusField.setText(new StringResource(this.context, bl ? runningKey : stoppedKey).toString());
        this.startStopAction.setRunning(bl);
        this.currentSessionsField.setText(Integer.toString(statistics.getCurrentSessions()));
        this.totalSessionsField.setText(Integer.toString(statistics.getTotalSessions()));
        this.startDateField.setText(this.formatDate(statistics.getStartDate()));
        this.stopDateField.setText(this.formatDate(statistics.getStopDate()));
        this.bytesUploadedField.setText(this.formatTransfers(statistics.getBytesUploaded(),
                statistics.getFilesUploaded()));
        this.bytesDownloadedField.setText(this.formatTransfers(statistics.getBytesDownloaded(),
                statistics.getFilesDownloaded()));
        this.uploadsQuotaField.setText(this.formatQuota(statistics.getUploadsQuota(),
                statistics.getCurrentUploads()));
        this.downloadsQuotaField.setText(this.formatQuota(statistics.getDownloadsQuota(),
                statistics.getCurrentDownloads()));
        this.transfersQuotaField.setText(this.formatQuota(statistics.getTransfersQuota(),
                statistics.getCurrentTransfers()));
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu jPopupMenu = new JPopupMenu();
        JMenuItem jMenuItem = new JMenuItem(this.startStopAction);
        jMenuItem.setFont(jMenuItem.getFont().deriveFont(0));
        jPopupMenu.add(jMenuItem);
        jMenuItem = new JMenuItem(this.refreshAction);
        jMenuItem.setFont(jMenuItem.getFont().deriveFont(0));
        jPopupMenu.add(jMenuItem);
        jPopupMenu.addSeparator();
        jMenuItem = new JMenuItem(this.resetAction);
        jMenuItem.setFont(jMenuItem.getFont().deriveFont(0));
        jPopupMenu.add(jMenuItem);
        jPopupMenu.show(component, x, y);
    }

    public String getText() {
        return this.toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void destroy() {
        this.context.unbind(ResourceEvent.class, this);
    }

    @Override
    public String toString() {
        return this.domain;
    }

    private void setLabelTexts() {
        this.statusLabel.setText(new StringResource(this.context, statusKey).toString());
        this.currentSessionsLabel.setText(new StringResource(this.context, currentSessionsKey).toString());
        this.totalSessionsLabel.setText(new StringResource(this.context, totalSessionsKey).toString());
        this.startDateLabel.setText(new StringResource(this.context, startDateKey).toString());
        this.stopDateLabel.setText(new StringResource(this.context, stopDateKey).toString());
        this.bytesUploadedLabel.setText(new StringResource(this.context, bytesUploadedKey).toString());
        this.bytesDownloadedLabel.setText(new StringResource(this.context, bytesDownloadedKey).toString());
        this.uploadsQuotaLabel.setText(new StringResource(this.context, uploadsKey).toString());
        this.downloadsQuotaLabel.setText(new StringResource(this.context, downloadsKey).toString());
        this.transfersQuotaLabel.setText(new StringResource(this.context, transfersKey).toString());
    }

    private JComponent createForm() {
        StandardPanel standardPanel = new StandardPanel();
        standardPanel.addTextField(this.statusLabel, this.statusField);
        standardPanel.addTextField(this.startDateLabel, this.startDateField);
        standardPanel.addTextField(this.stopDateLabel, this.stopDateField);
        standardPanel.addTextField(this.currentSessionsLabel, this.currentSessionsField);
        standardPanel.addTextField(this.totalSessionsLabel, this.totalSessionsField);
        standardPanel.addTextField(this.bytesUploadedLabel, this.bytesUploadedField);
        standardPanel.addTextField(this.bytesDownloadedLabel, this.bytesDownloadedField);
        standardPanel.addTextField(this.uploadsQuotaLabel, this.uploadsQuotaField);
        standardPanel.addTextField(this.downloadsQuotaLabel, this.downloadsQuotaField);
        standardPanel.addTextField(this.transfersQuotaLabel, this.transfersQuotaField);
        standardPanel.finish();
        standardPanel.useEmptyBorder();
        return standardPanel;
    }

    private JPanel createButtonBar() {
        JPanel jPanel = UITools.createButtonsPanel(new JButton[]{new JButton(this.startStopAction),
                new JButton(this.refreshAction)}, 0);
        JPanel jPanel2 = UITools.createButtonsPanel(new JButton[]{new JButton(this.resetAction)}, 2);
        JPanel jPanel3 = UITools.createHorizontalPanel(new JComponent[]{jPanel, jPanel2}, 17, false);
        jPanel3.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return jPanel3;
    }

    private String formatDate(Date dateObj) {
        if (dateObj != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
            return simpleDateFormat.format(dateObj);
        }
        return new StringResource(this.context, notSetKey).toString();
    }

    private String formatTransfers(long bytes, long count) {
        Object[] obj = new Object[] { ByteFormat.format(bytes), new Long(count) };
        return new StringResource(this.context, transferFormat).toString(obj);
    }

    private String formatQuota(Long quota, Long current) {
        if (quota != null) {
            Object[] obj = new Object[] { ByteFormat.format(current.longValue()), ByteFormat.format(quota.longValue()) };
            return new StringResource(this.context, quotaFormat).toString(obj);
        }
        return new StringResource(this.context, notSetKey).toString();
    }

    // Decodes a string constant stored in obfuscated form.
    private static String decodeString(char[] cArray) {
        int n;
        char[] cArray2;
        int n2;
        for (cArray2 = cArray, n = cArray2.length, n2 = 0; n > n2; ++n2) {
            int n3;
            switch (n2 % 5) {
                case 0: {
                    n3 = 26;
                    break;
                }
                case 1: {
                    n3 = 101;
                    break;
                }
                case 2: {
                    n3 = 90;
                    break;
                }
                case 3: {
                    n3 = 12;
                    break;
                }
                default: {
                    n3 = 66;
                }
            }
            cArray2[n2] = (char) (cArray2[n2] ^ n3);
        }
        return new String(cArray2).intern();
    }

    private static char[] toXorChars(String s) {
        char[] cArray = s.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char) (cArray[0] ^ 0x42);
        }
        return cArray;
    }
}
