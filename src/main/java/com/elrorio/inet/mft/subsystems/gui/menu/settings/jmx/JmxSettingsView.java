package com.elrorio.inet.mft.subsystems.gui.menu.settings.jmx;

import com.elrorio.inet.mft.subsystems.gui.TabItem;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.UITools;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class JmxSettingsView implements TabItem {

    private final Resources resources;
    private final JPanel panel;
    private final JLabel hostLabel;
    private final JComboBox hostCombo;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JCheckBox enabledCheck;
    public static boolean firstItemOnly;

    public JmxSettingsView() {
        boolean flag = firstItemOnly;
        resources = new Resources(strings[9]);
        panel = new JPanel();
        hostLabel = new JLabel();
        hostCombo = new JComboBox();
        portLabel = new JLabel();
        portSpinner = new PortSpinner(30050);
        enabledCheck = new JCheckBox();

        setupView();
        if (flag) {
            AbstractEvent.sharedFlag = !AbstractEvent.sharedFlag;
        }
    }

    @Override
    public String getTitle() {
        return resources.getString(strings[0]);
    }

    @Override
    public JComponent initialize() {
        return panel;
    }

    public void setHostOptions(String[] options) {
        boolean flag = firstItemOnly;
    	hostCombo.removeAllItems();
    	for (String option : options) {
        	hostCombo.addItem(option);
        	if (flag) {
        		break;
        	}
		}
    	if (AbstractEvent.sharedFlag) {
    		firstItemOnly = !flag;
    	}
    }

    public String getSelectedHost() {
        return (String) hostCombo.getSelectedItem();
    }

    public void setSelectedHost(String host) {
        hostCombo.setSelectedItem(host);
    }

    public int getPort() {
        return portSpinner.getIntValue();
    }

    public void setPort(int port) {
        portSpinner.setIntValue(port);
    }

    public boolean isEnabled() {
        return enabledCheck.isSelected();
    }

    public void setEnabled(boolean flag) {
        enabledCheck.setSelected(flag);
    }

	private void setupView() {
        configureHostCombo();
        layoutPanel();
        setTexts();
    }

    private void configureHostCombo() {
        hostCombo.setEditable(true);
    }

    private void layoutPanel() {
        panel.setLayout(new MigLayout(strings[1], strings[5], strings[4]));
        panel.add(hostLabel);
        panel.add(hostCombo, strings[2]);
        panel.add(portLabel);
        panel.add(portSpinner, strings[2]);
        panel.add(enabledCheck, strings[3]);
        panel.setBorder(UITools.createRecommendedBorder());
    }

    private void setTexts() {
        hostLabel.setText(resources.getString(strings[8]));
        portLabel.setText(resources.getString(strings[7]));
        enabledCheck.setText(resources.getString(strings[6]));
    }

    // XOR-decoding of the class's string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[index] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    private static final String strings[] = {
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")),
        decode(toChars(""))
    };

}
