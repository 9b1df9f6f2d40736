package com.elrorio.inet.mft.subsystems.security.access.gui;

import com.elrorio.inet.mft.subsystems.gui.PageChangeListener;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.PopupMenuOwner;
import com.elrorio.util.gui.tools.TreeItem;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.windows.exception.ExceptionPresenter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class TimeAccessPanel extends JPanel implements TimeAccessView, Identifiable, TreeItem, PopupMenuOwner {

    private final TimeAccessPresenter presenter;
    private final String id;
    private final Resources resources;
    private final String title;
    private final Icon icon;
    private final JCheckBox enabledBox;
    private final WeeklyAccessRulesPanel rulesPanel;
    public static boolean loopBreakFlag;

    public TimeAccessPanel(TimeAccessPresenter presenter, String id) {
        super();
        boolean temp = TimeAccessPanel.loopBreakFlag;
        this.id = String.format(lookupStrings[5], id, System.currentTimeMillis());
        this.resources = new Resources(TimeAccessPanel.class.getName() + lookupStrings[7]);
        this.title = resources.getString(lookupStrings[6]);
        this.icon = resources.getIcon(lookupStrings[8]);
        this.enabledBox = new JCheckBox();
        this.rulesPanel = new WeeklyAccessRulesPanel();

        init();

        presenter.load(this);
        this.presenter = presenter;

        if (AbstractEvent.loopBreakFlag)
            loopBreakFlag = !temp;
    }

    public void show(PageChangeListener listener) {
    }

    @Override
    public boolean isEnabled() {
        return enabledBox.isSelected();
    }

    @Override
    public void setEnabled(boolean b) {
        enabledBox.setSelected(b);
    }

    public List<TimeAccessRule> getRules() {
        return rulesPanel.getRules();
    }

    public void setRules(List<TimeAccessRule> rules) {
        rulesPanel.setRules(rules);
    }

    public void displayError(Throwable e) {
        ExceptionPresenter.show(this, resources.getString(lookupStrings[9]), e);
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    public void showMenu(Component parent, int x, int y) {
        JPopupMenu menu = new JPopupMenu();

        ActionMap actionMap = getActionMap();

        JMenuItem applyMenuItem = new JMenuItem(actionMap.get(lookupStrings[0]));
        applyMenuItem.setFont(applyMenuItem.getFont().deriveFont(Font.PLAIN));
        menu.add(applyMenuItem);

        JMenuItem discardMenuItem = new JMenuItem(actionMap.get(lookupStrings[1]));
        discardMenuItem.setFont(discardMenuItem.getFont().deriveFont(Font.PLAIN));
        menu.add(discardMenuItem);

        menu.show(parent, x, y);
    }

    private void init() {
        setLayout(new BorderLayout());

        JPanel p = new JPanel(new BorderLayout());
        {
            JPanel pp = new JPanel(new BorderLayout(0, 12));

            pp.add(enabledBox, lookupStrings[13]);
            pp.add(rulesPanel, lookupStrings[14]);
            pp.setBorder(UITools.createDataBorder());
            {
                new EnablingController(enabledBox, new JComponent[]{rulesPanel});
            }

            p.add(pp, lookupStrings[14]);
            p.add(createButtonBar(), lookupStrings[15]);
        }
        {
            JTabbedPane tp = new JTabbedPane();
            tp.addTab(getText(), null, p);
            add(tp, lookupStrings[14]);
        }

        initI18n();
    }

    private void initI18n() {
        enabledBox.setText(resources.getString(lookupStrings[2]));
        {
            ActionMap actionMap = getActionMap();
            initActionI18n(actionMap.get(lookupStrings[0]), lookupStrings[4]);
            initActionI18n(actionMap.get(lookupStrings[1]), lookupStrings[3]);
        }
    }

    private void initActionI18n(Action action, String key) {
        if (action != null) {
            action.putValue(lookupStrings[19], resources.getString(key + lookupStrings[18]));
            action.putValue(lookupStrings[16], (int) resources.getChar(key + lookupStrings[17]));
        }
    }

    private JPanel createButtonBar() {
        AbstractAction applyAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                TimeAccessPanel.this.applyActionPerformed();
            }
        };
        AbstractAction discardAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                TimeAccessPanel.this.discardActionPerformed();
            }
        };
        {
            ActionMap actionMap = getActionMap();
            actionMap.put(lookupStrings[0], applyAction);
            actionMap.put(lookupStrings[1], discardAction);
        }

        JPanel p = new JPanel(new MigLayout(lookupStrings[12]));
        {
            p.add(new JButton(applyAction), lookupStrings[11]);
            p.add(new JButton(discardAction), lookupStrings[10]);
            p.setBorder(UITools.createRecommendedBorder());
        }

        return p;
    }

    private void applyActionPerformed() {
        if (rulesPanel.isCorrect())
            presenter.save(this);
    }

    private void discardActionPerformed() {
        presenter.refresh(this);
    }

    private static final String[] lookupStrings;

    static {

        lookupStrings = new String[] {
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")), 
                decodeString(prepareChars("")),
                decodeString(prepareChars("")), 
                decodeString(prepareChars("")),
                decodeString(prepareChars("")), 
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")), 
                decodeString(prepareChars("")),
                decodeString(prepareChars("")), 
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")) 
        };

    }

    // XORs each character with a key chosen by its position modulo 5
    private static String decodeString(char data[]) {
        int size = data.length;
        for (int i = 0; size > i; i++) {
            data[i] ^= ((char) ((i % 0x00000000000000000000000000000000000000000000005) > 3 ? 0x00000000000000000000000000000000000000000000031
                    : (((i % 0x00000000000000000000000000000000000000000000005) > 2 ? 0x000000000000000000000000000000000000000000009
                            : (((i % 0x00000000000000000000000000000000000000000000005) > 1 ? 0x0000000000000000000000000000000000000000006b
                                    : (((i % 0x00000000000000000000000000000000000000000000005) > 0
                                            ? 0x0000000000000000000000000000000000000000002b
                                            : 0x00000000000000000000000000000000000000000047))))))));
        }
        return new String(data).intern();
    }

    private static char[] prepareChars(String val) {
        char[] data = val.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 49);
        }
        return data;
    }

}
