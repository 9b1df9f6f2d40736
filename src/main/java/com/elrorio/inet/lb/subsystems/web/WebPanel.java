package com.elrorio.inet.lb.subsystems.web;

import com.elrorio.inet.Message;
import com.elrorio.inet.lb.subsystems.gui.DialogException;
import com.elrorio.inet.lb.subsystems.gui.TreeItemListener;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.Enabler;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.longtask.BusyDialog;
import com.elrorio.util.gui.tools.longtask.LongTaskView;
import com.elrorio.util.gui.windows.MessageDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class WebPanel implements TreeItemListener, ComponentTree.Item {

    private static final String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    private static Icon icon = new ImageIcon(WebPanel.class.getResource(decode(prepare(""))), "");

    private final Component parent;

    private final Resources resources;

    private final JTabbedPane tabbedPane;

    private final JPanel panel;
    private final JCheckBox httpEnabledBox;
    private final JComboBox httpHostBox;
    private final JLabel httpHostLabel;
    private final PortSpinner httpPortSpinner;
    private final JCheckBox httpsEnabledBox;
    private final JComboBox httpsHostBox;
    private final JLabel httpsHostLabel;
    private final PortSpinner httpsPortSpinner;
    private final JLabel serverKeyLabel;
    private final JComboBox serverKeyAliasBox;
    private final LongTaskView busyView;

    private WebPanelController controller;

    public WebPanel(Component parent) {
        boolean initialFlag = flag;
        this.parent = parent;

        resources = new Resources(strings[17]);

        tabbedPane = new JTabbedPane();

        panel = new JPanel();

        httpEnabledBox = new JCheckBox();
        httpHostBox = new JComboBox();
        httpHostLabel = new JLabel();
        httpPortSpinner = new PortSpinner();

        httpsEnabledBox = new JCheckBox();
        httpsHostBox = new JComboBox();
        httpsHostLabel = new JLabel();
        httpsPortSpinner = new PortSpinner();

        serverKeyLabel = new JLabel();
        serverKeyAliasBox = new JComboBox();

        busyView = new BusyDialog(parent);

        init();
        if (initialFlag) {
            Message.enabled = !Message.enabled;
        }
    }

    public void setController(WebPanelController controller) {
        Assert.notNull(controller);
        this.controller = controller;
    }

    public boolean isHttpEnabled() {
        return httpEnabledBox.isSelected();
    }

    public void setHttpEnabled(boolean value) {
        httpEnabledBox.setSelected(value);
    }

    public String getHttpHost() {
        return httpHostBox.getSelectedItem().toString().trim();
    }

    public void setHttpHost(String value) {
        httpHostBox.setSelectedItem(value);
    }

    public int getHttpPort() {
        return httpPortSpinner.getIntValue();
    }

    public void setHttpPort(int value) {
        httpPortSpinner.setIntValue(value);
    }

    public boolean isHttpsEnabled() {
        return httpsEnabledBox.isSelected();
    }

    public void setHttpsEnabled(boolean value) {
        httpsEnabledBox.setSelected(value);
    }

    public String getHttpsHost() {
        return httpsHostBox.getSelectedItem().toString().trim();
    }

    public void setHttpsHost(String value) {
        httpsHostBox.setSelectedItem(value);
    }

    public int getHttpsPort() {
        return httpsPortSpinner.getIntValue();
    }

    public void setHttpsPort(int value) {
        httpsPortSpinner.setIntValue(value);
    }

    public String getServerKeyAlias() {
        return serverKeyAliasBox.getSelectedItem().toString();
    }

    public void setServerKeyAlias(String value) {
        serverKeyAliasBox.setSelectedItem(value);
    }

    public void setHostNames(String[] aliases) {
        boolean initialFlag = flag;
        httpHostBox.removeAllItems();
        for (String alias : aliases) {
            httpHostBox.addItem(alias);
            if (initialFlag) {
                break;
            }
        }

        httpsHostBox.removeAllItems();
        for (String alias : aliases) {
            httpsHostBox.addItem(alias);
            if (initialFlag) {
                break;
            }
        }
    }

    public void setServerKeyAliases(String[] aliases) {
        boolean initialFlag = flag;
        serverKeyAliasBox.removeAllItems();
        for (String alias : aliases) {
            serverKeyAliasBox.addItem(alias);
            if (initialFlag) {
                break;
            }
        }
    }

    public void showHostError() {
        MessageDialog.showError(parent, resources.getString(strings[16]), resources.getString(strings[15]));
        httpHostBox.requestFocus();
    }

    public LongTaskView getBusyView() {
        return busyView;
    }

    public ComponentTree.Item getTreeItem() {
        return this;
    }

    public String getName() {
        return strings[13];
    }

    public String getText() {
        return resources.getString(strings[14]);
    }

    public Icon getIcon() {
        return icon;
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return panel;
    }

    public void uiUpdated() {
        panel.repaint();
    }

    public void localeUpdated(Locale locale) {
        resources.setLocale(locale);
        updateTexts();

        panel.repaint();
    }

    public void load() throws DialogException {
        try {
            controller.load(this);
        } catch (Exception e) {
            throw new DialogException(e, this);
        }
    }

    public void validate() throws DialogException {
        try {
            controller.validate(this);
        } catch (Exception e) {
            throw new DialogException(e, this);
        }
    }

    public void save() throws DialogException {
        try {
            controller.save(this);
        } catch (Exception e) {
            throw new DialogException(e, this);
        }
    }

    public void cancel() {
        controller.cancel(this);
    }

    private void init() {
        createTabs();
        configureEditable();
        bindEnablers();
        updateTexts();
    }

    private void configureEditable() {
        httpHostBox.setEditable(true);
        httpsHostBox.setEditable(true);
        serverKeyAliasBox.setEditable(false);
    }

    private void createTabs() {
        panel.setLayout(new BorderLayout(0, 0));

        JComponent tab = createPanel();
        tabbedPane.addTab("", tab);

        panel.add(tabbedPane, strings[0]);
    }

    private JComponent createPanel() {
        JPanel tab = new JPanel(new MigLayout(strings[9], strings[12], strings[10]));

        tab.add(httpEnabledBox);
        tab.add(httpHostBox, strings[8]);
        tab.add(httpHostLabel);
        tab.add(httpPortSpinner, strings[7]);

        tab.add(httpsEnabledBox);
        tab.add(httpsHostBox, strings[8]);
        tab.add(httpsHostLabel);
        tab.add(httpsPortSpinner, strings[7]);

        tab.add(serverKeyLabel);
        tab.add(serverKeyAliasBox, strings[11]);

        tab.setBorder(UITools.createRecommendedBorder());
        return tab;
    }

    private void bindEnablers() {
        Enabler.bind(httpEnabledBox, httpHostBox, httpPortSpinner);
        Enabler.bind(httpsEnabledBox, httpsHostBox, httpsPortSpinner, serverKeyAliasBox);
    }

    private void updateTexts() {
        tabbedPane.setTitleAt(0, resources.getString(strings[5]));

        httpEnabledBox.setText(resources.getString(strings[3]));
        httpHostLabel.setText(resources.getString(strings[2]));

        httpsEnabledBox.setText(resources.getString(strings[6]));
        httpsHostLabel.setText(resources.getString(strings[1]));

        serverKeyLabel.setText(resources.getString(strings[4]));
    }

    // First step of restoring a masked string literal
    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    // Second step: XOR each character with a rotating key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static boolean flag;
}
