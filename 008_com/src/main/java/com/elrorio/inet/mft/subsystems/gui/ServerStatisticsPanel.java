package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.filetransfer.ServerStatistics;
import com.elrorio.util.ByteFormat;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.time.Hours;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ServerStatisticsPanel implements SettingsPage {

    private final Resources resources;

    private final JPanel panel;
    private final JLabel uptimeTitle;
    private final JLabel uptimeValue;
    private final JLabel maxMemoryTitle;
    private final JLabel maxMemoryValue;
    private final JLabel totalMemoryTitle;
    private final JLabel totalMemoryValue;
    private final JLabel allocatedMemoryTitle;
    private final JLabel allocatedMemoryValue;
    private final JLabel threadsTitle;
    private final JLabel threadsValue;

    public ServerStatisticsPanel(){
        boolean savedFlag = DetailedManagerErrorDialog.detailsEnabled;

        this.resources = new Resources(strings[4]);

        this.panel = new JPanel();
        this.uptimeTitle = new JLabel();
        this.uptimeValue = new JLabel();
        this.maxMemoryTitle = new JLabel();
        this.maxMemoryValue = new JLabel();
        this.totalMemoryTitle = new JLabel();
        this.totalMemoryValue = new JLabel();
        this.allocatedMemoryTitle = new JLabel();
        this.allocatedMemoryValue = new JLabel();
        this.threadsTitle = new JLabel();
        this.threadsValue = new JLabel();

        init();

        if (AbstractEvent.checkCounter != 0) {
            DetailedManagerErrorDialog.detailsEnabled = !savedFlag;
        }
    }

    public String getTitle() {
        return resources.getString(strings[11]);
    }

    public JComponent getPanel() {
        return this.panel;
    }

    public void updateStatistics(ServerStatistics serverStatistics){
        Hours hours = Hours.forTimeSpan(serverStatistics.getUptime());
        uptimeValue.setText(resources.getString(strings[10], hours.hours, hours.minutes, hours.seconds));
        maxMemoryValue.setText(ByteFormat.format(serverStatistics.getMaxMemory()));
        totalMemoryValue.setText(ByteFormat.format(serverStatistics.getTotalMemory()));
        allocatedMemoryValue.setText(ByteFormat.format(serverStatistics.getAllocatedMemory()));
        threadsValue.setText(Integer.toString(serverStatistics.getThreads()));
    }

    public void clear(){
        uptimeValue.setText("");
        maxMemoryValue.setText("");
        totalMemoryValue.setText("");
        allocatedMemoryValue.setText("");
        threadsValue.setText("");
    }

    private void init(){
        layoutComponents();
        setLabels();
    }

    private void layoutComponents(){
        panel.setLayout(new MigLayout(strings[2], strings[1], strings[3]));
        panel.add(uptimeTitle);
        panel.add(uptimeValue, strings[0]);
        panel.add(maxMemoryTitle);
        panel.add(maxMemoryValue, strings[0]);
        panel.add(totalMemoryTitle);
        panel.add(totalMemoryValue, strings[0]);
        panel.add(allocatedMemoryTitle);
        panel.add(allocatedMemoryValue, strings[0]);
        panel.add(threadsTitle);
        panel.add(threadsValue, strings[0]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void setLabels(){
        uptimeTitle.setText(resources.getString(strings[9]));
        maxMemoryTitle.setText(resources.getString(strings[5]));
        totalMemoryTitle.setText(resources.getString(strings[7]));
        allocatedMemoryTitle.setText(resources.getString(strings[6]));
        threadsTitle.setText(resources.getString(strings[8]));
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 43);
        return chars;
    }

    private final static String strings[] = {
            decodeString(xorChars("")), // 0
            decodeString(xorChars("")), // 1
            decodeString(xorChars("")), // 2
            decodeString(xorChars("")), // 3
            decodeString(xorChars("")), // 4
            decodeString(xorChars("")), // 5
            decodeString(xorChars("")), // 6
            decodeString(xorChars("")), // 7
            decodeString(xorChars("")), // 8
            decodeString(xorChars("")), // 9
            decodeString(xorChars("")), // 10
            decodeString(xorChars("")), // 11
    };

    private static String decodeString(char[] chars) {
        int key = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 43;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
