package com.elrorio.inet.mft.subsystems.security.access.gui;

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


    private static final String[] strings;
    static {
        String[] s = new String[20];
        s[0] = unscramble(toScrambledChars(""));
        s[1] = unscramble(toScrambledChars(""));
        s[2] = unscramble(toScrambledChars(""));
        s[3] = unscramble(toScrambledChars(""));
        s[4] = unscramble(toScrambledChars(""));
        s[5] = unscramble(toScrambledChars(""));
        s[6] = unscramble(toScrambledChars(""));
        s[7] = unscramble(toScrambledChars(""));
        s[8] = unscramble(toScrambledChars(""));
        s[9] = unscramble(toScrambledChars(""));
        s[10] = unscramble(toScrambledChars(""));
        s[11] = unscramble(toScrambledChars(""));
        s[12] = unscramble(toScrambledChars(""));
        s[13] = unscramble(toScrambledChars(""));
        s[14] = unscramble(toScrambledChars(""));
        s[15] = unscramble(toScrambledChars(""));
        s[16] = unscramble(toScrambledChars(""));
        s[17] = unscramble(toScrambledChars(""));
        s[18] = unscramble(toScrambledChars(""));
        s[19] = unscramble(toScrambledChars(""));
        strings = s;
    }

    public TimeAccessPanel(TimeAccessPresenter presenter, String baseId) {
        super();
        int count = toggleCount;
        id = String.format(strings[3], baseId, System.currentTimeMillis());
        resources = new Resources(TimeAccessPanel.class.getName() + strings[4]);
        title = resources.getString(strings[6]);
        icon = resources.getIcon(strings[5]);
        enabledBox = new JCheckBox();
        rulesPanel = new WeeklyAccessRulesPanel();
        init();
        presenter.init(this);
        this.presenter = presenter;
        if (AbstractEvent.toggled) {
            count++;
            toggleCount = count;
        }
    }

    public boolean isEnabled() {
        return enabledBox.isSelected();
    }

    public void setEnabled(boolean enabled) {
        enabledBox.setSelected(enabled);
    }

    public List<? extends TimeAccessRule> getRules() {
        return rulesPanel.getRules();
    }

    public void setRules(List<? extends TimeAccessRule> rules) {
        rulesPanel.setRules((List) rules);
    }

    public void displayError(Throwable th) {
        ExceptionPresenter.show(this, resources.getString(strings[19]), th);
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

    public void showMenu(Component owner, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        ActionMap actions = getActionMap();

        JMenuItem applyItem = new JMenuItem(actions.get(strings[8]));
        applyItem.setFont(applyItem.getFont().deriveFont(Font.PLAIN));
        menu.add(applyItem);

        JMenuItem discardItem = new JMenuItem(actions.get(strings[7]));
        discardItem.setFont(discardItem.getFont().deriveFont(Font.PLAIN));
        menu.add(discardItem);

        menu.show(owner, x, y);
    }

    private void init() {
        setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel(new BorderLayout(0, 12));
        mainPanel.setBorder(UITools.createRecommendedBorder());
        mainPanel.add(enabledBox, strings[1]);
        mainPanel.add(rulesPanel, strings[0]);

        new EnablingController(enabledBox, new JComponent[] {rulesPanel});

        JTabbedPane tabPane = new JTabbedPane();
        tabPane.addTab(getText(), null, mainPanel);
        add(tabPane, strings[0]);
        add(createButtonBar(), strings[2]);

        initI18n();
    }

    private void initI18n() {
        enabledBox.setText(resources.getString(strings[17]));
        ActionMap actions = getActionMap();
        initActionI18n(actions.get(strings[8]), strings[16]);
        initActionI18n(actions.get(strings[7]), strings[18]);
    }

    private void initActionI18n(Action action, String key) {
        if (action != null) {
            action.putValue(strings[14], resources.getString(key + strings[15]));
            action.putValue(strings[12], (int) resources.getChar(key + strings[13]));
        }
    }

    private JPanel createButtonBar() {
        Action applyAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                applyActionPerformed();
            }
        };
        Action discardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                discardActionPerformed();
            }
        };

        ActionMap actions = getActionMap();
        actions.put(strings[8], applyAction);
        actions.put(strings[7], discardAction);

        JPanel panel = new JPanel(new MigLayout(strings[11]));
        panel.add(new JButton(applyAction), strings[9]);
        panel.add(new JButton(discardAction), strings[10]);
        return panel;
    }

    private void applyActionPerformed() {
        if (rulesPanel.isCorrect())
            presenter.applyChanges(this);
    }

    private void discardActionPerformed() {
        presenter.discardChanges(this);
    }

    public static int toggleCount = 0;

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 100;
        return chars;
    }

    // XOR-decodes a scrambled string literal with a repeating 5-char key
    private static String unscramble(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] = (char)(chars[i] ^ ((char[])new char[] {54, 38, 71, 14, 100})[i % 5]);
        return (new String(chars)).intern();
    }
}
