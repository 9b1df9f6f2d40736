package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.transfer.DomainStatistics;
import com.elrorio.inet.mft.management.client.common.DomainModel;
import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.client.gui.events.DomainStatisticsEvent;
import com.elrorio.inet.mft.management.client.gui.events.StatisticsListener;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.LabelField;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

/**
 * Domain statistics panel.
 */
public class DomainStatisticsPanel extends DomainPanel implements StatisticsListener {

    private static final String statusTitleKey;
    private static final String statusStartedKey;
    private static final String statusStoppedKey;
    private static final String startDateLabelKey;
    private static final String stopDateLabelKey;
    private static final String currentSessionsLabelKey;
    private static final String totalSessionsLabelKey;
    private static final String uploadedLabelKey;
    private static final String downloadedLabelKey;
    private static final String uploadsQuotaLabelKey;
    private static final String downloadsQuotaLabelKey;
    private static final String transfersQuotaLabelKey;

    private static final String notAvailableKey;

    private static final String bytesFilesFormatKey;
    private static final String quotaFormatKey;
    private static final String datePattern;

    private static final String iconPath;
    private static final Icon icon;

    private static final String[] layoutStrings;
    
    private final Resources resources = new Resources(DomainStatisticsPanel.layoutStrings[6]);

    private final JLabel statusLabel = new JLabel();
    private final LabelField statusField = new LabelField();

    private final JLabel startDateLabel = new JLabel();
    private final LabelField startDateField = new LabelField();

    private final JLabel stopDateLabel = new JLabel();
    private final LabelField stopDateField = new LabelField();

    private final JLabel currentSessionsLabel = new JLabel();
    private final LabelField currentSessionsField = new LabelField();

    private final JLabel totalSessionsLabel = new JLabel();
    private final LabelField totalSessionsField = new LabelField();

    private final JLabel uploadedLabel = new JLabel();
    private final LabelField uploadedField = new LabelField();

    private final JLabel downloadedLabel = new JLabel();
    private final LabelField downloadedField = new LabelField();

    private final JLabel uploadsQuotaLabel = new JLabel();
    private final LabelField uploadsQuotaField = new LabelField();

    private final JLabel downloadsQuotaLabel = new JLabel();
    private final LabelField downloadsQuotaField = new LabelField();

    private final JLabel transfersQuotaLabel = new JLabel();
    private final LabelField transfersQuotaField = new LabelField();

    private final DomainToggleAction startStopAction;
    private final Action refreshAction;
    private final Action disconnectAction;


    public DomainStatisticsPanel(EventContext context, String domain, DomainModel target) {
        super(context, domain);

        startStopAction = new DomainToggleAction(this.context, domainName);
        refreshAction = new DomainStatisticsAction(this.context, domainName);
        disconnectAction = new DomainRemoveAction(this.context, domainName, target);

        initStatusLabels();
        tabs.addTab(toString(), createStatisticsPanel());

        this.context.bind(DomainStatisticsEvent.class, this);
        refreshAction.actionPerformed(null);
    }


    public void onDomainStatistics(DomainStatisticsEvent event) {
        if (!event.getDomain().equals(domainName)) {
            return;
        }
        DomainStatistics statistics = event.getStatistics();

        boolean isStarted = statistics.getStartDate() != null && statistics.getStopDate() == null;
        statusField.setText(new StringResource(context, isStarted ? statusStartedKey : statusStoppedKey).toString());
        startStopAction.setActive(isStarted);

        currentSessionsField.setText(Integer.toString(statistics.getCurrentSessions()));
        totalSessionsField.setText(Integer.toString(statistics.getTotalSessions()));
        startDateField.setText(formatDate(statistics.getStartDate()));
        stopDateField.setText(formatDate(statistics.getStopDate()));
        uploadedField.setText(formatBytesAndFiles(statistics.getBytesUploaded(), statistics.getFilesUploaded()));
        downloadedField.setText(formatBytesAndFiles(statistics.getBytesDownloaded(), statistics.getFilesDownloaded()));
        uploadsQuotaField.setText(formatQuota(statistics.getUploadsQuota(), statistics.getCurrentUploads()));
        downloadsQuotaField.setText(formatQuota(statistics.getDownloadsQuota(), statistics.getCurrentDownloads()));
        transfersQuotaField.setText(formatQuota(statistics.getTransfersQuota(), statistics.getCurrentTransfers()));
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu domainMenu = new JPopupMenu();
        JMenuItem startStopItem = new JMenuItem(startStopAction);
        startStopItem.setFont(startStopItem.getFont().deriveFont(Font.PLAIN));
        domainMenu.add(startStopItem);
        JMenuItem refreshItem = new JMenuItem(refreshAction);
        refreshItem.setFont(refreshItem.getFont().deriveFont(Font.PLAIN));
        domainMenu.add(refreshItem);
        domainMenu.addSeparator();
        JMenuItem disconnectItem = new JMenuItem(disconnectAction);
        disconnectItem.setFont(disconnectItem.getFont().deriveFont(Font.PLAIN));
        domainMenu.add(disconnectItem);
        domainMenu.show(component, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public void destroy() {
        context.unbind(DomainStatisticsEvent.class, this);
    }

    @Override
    public String toString() {
        return domainName;
    }

    private void initStatusLabels() {
        statusLabel.setText(new StringResource(context, statusTitleKey).toString());
        currentSessionsLabel.setText(new StringResource(context, currentSessionsLabelKey).toString());
        totalSessionsLabel.setText(new StringResource(context, totalSessionsLabelKey).toString());
        startDateLabel.setText(new StringResource(context, startDateLabelKey).toString());
        stopDateLabel.setText(new StringResource(context, stopDateLabelKey).toString());
        uploadedLabel.setText(new StringResource(context, uploadedLabelKey).toString());
        downloadedLabel.setText(new StringResource(context, downloadedLabelKey).toString());
        uploadsQuotaLabel.setText(new StringResource(context, uploadsQuotaLabelKey).toString());
        downloadsQuotaLabel.setText(new StringResource(context, downloadsQuotaLabelKey).toString());
        transfersQuotaLabel.setText(new StringResource(context, transfersQuotaLabelKey).toString());
    }

    private JComponent createStatisticsPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());

        StandardPanel panel = new StandardPanel();
        panel.addTextField(statusLabel, statusField);
        panel.addTextField(startDateLabel, startDateField);
        panel.addTextField(stopDateLabel, stopDateField);
        panel.addTextField(currentSessionsLabel, currentSessionsField);
        panel.addTextField(totalSessionsLabel, totalSessionsField);
        panel.addTextField(uploadedLabel, uploadedField);
        panel.addTextField(downloadedLabel, downloadedField);
        panel.addTextField(uploadsQuotaLabel, uploadsQuotaField);
        panel.addTextField(downloadsQuotaLabel, downloadsQuotaField);
        panel.addTextField(transfersQuotaLabel, transfersQuotaField);

        panel.finish();
        panel.setBorder(UITools.createDataBorder());
        mainPanel.add(panel, layoutStrings[1]);
        mainPanel.add(createButtonPanel(), layoutStrings[0]);
        return mainPanel;
    }

    private JPanel createButtonPanel() {
        final JPanel panel = new JPanel(new MigLayout(layoutStrings[4], layoutStrings[3], ""));
        final JButton startStopButton = new JButton(startStopAction);
        final JButton refreshButton = new JButton(refreshAction);
        UITools.makeSameWidth(startStopButton, refreshButton);
        panel.add(startStopButton, layoutStrings[5]);
        panel.add(refreshButton);
        panel.add(new JButton(disconnectAction), layoutStrings[2]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private String formatDate(Date date) {
        if (date != null) {
            return new SimpleDateFormat(datePattern).format(date);
        }
        return new StringResource(context, notAvailableKey).toString();
    }

    private String formatBytesAndFiles(long bytes, long files) {
        Object[] args = new Object[] { ByteFormat.format(bytes), new Long(files) };
        return new StringResource(context, bytesFilesFormatKey).toString(args);
    }

    private String formatQuota(Long quota, Long current) {
        if (quota != null) {
            Object[] args = new Object[] { ByteFormat.format(current.longValue()), ByteFormat.format(quota.longValue()) };
            return new StringResource(context, quotaFormatKey).toString(args);
        } else {
            return new StringResource(context, notAvailableKey).toString();
        }
    }

    private static char[] toKeyChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'w');
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int keyIndex = i % 5;
            int key;
            switch (keyIndex) {
                case 0 :
                    key = 44;
                    break;
                case 1 :
                    key = 78;
                    break;
                case 2 :
                    key = 63;
                    break;
                case 3 :
                    key = 10;
                    break;
                default :
                    key = 119;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[7];
        downloadsQuotaLabelKey = decode(toKeyChars(""));
        uploadsQuotaLabelKey = decode(toKeyChars(""));
        uploadedLabelKey = decode(toKeyChars(""));
        startDateLabelKey = decode(toKeyChars(""));
        notAvailableKey = decode(toKeyChars(""));
        transfersQuotaLabelKey = decode(toKeyChars(""));
        statusStartedKey = decode(toKeyChars(""));
        quotaFormatKey = decode(toKeyChars(""));
        stopDateLabelKey = decode(toKeyChars(""));
        statusTitleKey = decode(toKeyChars(""));
        downloadedLabelKey = decode(toKeyChars(""));
        currentSessionsLabelKey = decode(toKeyChars(""));
        bytesFilesFormatKey = decode(toKeyChars(""));
        statusStoppedKey = decode(toKeyChars(""));
        iconPath = decode(toKeyChars(""));
        datePattern = decode(toKeyChars(""));
        totalSessionsLabelKey = decode(toKeyChars(""));
        strings[0] = decode(toKeyChars(""));
        strings[1] = decode(toKeyChars(""));
        strings[2] = decode(toKeyChars(""));
        strings[3] = decode(toKeyChars(""));
        strings[4] = decode(toKeyChars(""));
        strings[5] = decode(toKeyChars(""));
        strings[6] = decode(toKeyChars(""));
        layoutStrings = strings;
        icon = new ImageIcon(DomainStatisticsPanel.class.getClassLoader().getResource(iconPath), "");
    }
}
