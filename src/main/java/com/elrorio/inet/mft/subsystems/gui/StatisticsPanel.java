package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.managedtransfer.ServerStatistics;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.time.Hours;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class StatisticsPanel implements TabItem {

    public StatisticsPanel() {
        int activeCount = ManagerErrorDialog.activeCount;
        resources = new Resources(strings[4]);
        panel = new JPanel();
        uptimeTitleLabel = new JLabel();
        uptimeLabel = new JLabel();
        maxMemoryTitleLabel = new JLabel();
        maxMemoryLabel = new JLabel();
        totalMemoryTitleLabel = new JLabel();
        totalMemoryLabel = new JLabel();
        allocatedMemoryTitleLabel = new JLabel();
        allocatedMemoryLabel = new JLabel();
        threadsTitleLabel = new JLabel();
        threadsLabel = new JLabel();
        init();
        if (AbstractEvent.enabled)
            ManagerErrorDialog.activeCount = activeCount + 1;
    }

    public String getTitle() {
        return resources.getString(strings[6]);
    }

    public JComponent initialize() {
        return panel;
    }

    public void setStatistics(ServerStatistics statistics) {
        Hours uptime = Hours.forTimeSpan(statistics.getUptime());
        uptimeLabel.setText(resources.getString(strings[5], new Object[] {
                Long.valueOf(uptime.hours), Long.valueOf(uptime.minutes), Long.valueOf(uptime.seconds)
        }));
        maxMemoryLabel.setText(ByteFormat.format(statistics.getMaxMemory()));
        totalMemoryLabel.setText(ByteFormat.format(statistics.getTotalMemory()));
        allocatedMemoryLabel.setText(ByteFormat.format(statistics.getAllocatedMemory()));
        threadsLabel.setText(Integer.toString(statistics.getThreads()));
    }

    public void clear() {
        uptimeLabel.setText("");
        maxMemoryLabel.setText("");
        totalMemoryLabel.setText("");
        allocatedMemoryLabel.setText("");
        threadsLabel.setText("");
    }

    private void init() {
        layoutComponents();
        setLabels();
    }

    private void layoutComponents() {
        panel.setLayout(new MigLayout(strings[1], strings[3], strings[2]));
        panel.add(uptimeTitleLabel);
        panel.add(uptimeLabel, strings[0]);
        panel.add(maxMemoryTitleLabel);
        panel.add(maxMemoryLabel, strings[0]);
        panel.add(totalMemoryTitleLabel);
        panel.add(totalMemoryLabel, strings[0]);
        panel.add(allocatedMemoryTitleLabel);
        panel.add(allocatedMemoryLabel, strings[0]);
        panel.add(threadsTitleLabel);
        panel.add(threadsLabel, strings[0]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void setLabels() {
        uptimeTitleLabel.setText(resources.getString(strings[8]));
        maxMemoryTitleLabel.setText(resources.getString(strings[10]));
        totalMemoryTitleLabel.setText(resources.getString(strings[7]));
        allocatedMemoryTitleLabel.setText(resources.getString(strings[11]));
        threadsTitleLabel.setText(resources.getString(strings[9]));
    }

    // Prepares an encoded string for decoding.
    private static char[] toDecodeChars(String s) {
        char chars[] = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x47;
        return chars;
    }

    // Decodes an encoded string with a repeating five-key XOR.
    private static String decodeString(char chars[]) {
        for (int i = 0, j = chars.length; i < j; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 24;
                    break;

                case 1:
                    chars[i] ^= 64;
                    break;

                case 2:
                    chars[i] ^= 126;
                    break;

                case 3:
                    chars[i] ^= 69;
                    break;

                default:
                    chars[i] ^= 71;
                    break;
            }
        }

        return (new String(chars)).intern();
    }

    private final Resources resources;

    private final JPanel panel;

    private final JLabel uptimeTitleLabel;

    private final JLabel uptimeLabel;

    private final JLabel maxMemoryTitleLabel;

    private final JLabel maxMemoryLabel;

    private final JLabel totalMemoryTitleLabel;

    private final JLabel totalMemoryLabel;

    private final JLabel allocatedMemoryTitleLabel;

    private final JLabel allocatedMemoryLabel;

    private final JLabel threadsTitleLabel;

    private final JLabel threadsLabel;
    private static final String strings[] = {
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars("")),
            decodeString(toDecodeChars("")), decodeString(toDecodeChars(""))
    };

}
