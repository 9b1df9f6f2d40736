package com.elrorio.inet.mft.subsystems.security.transfer.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;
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

public class BannedFilesPanel
        extends JPanel
        implements BannedFilesView, Identifiable, TreeItem, PopupMenuOwner {


    private final BannedFilesPresenter presenter;
    private final String id;
    private final String title;
    private final Icon icon;
    private final Resources resources;
    private final JCheckBox enabledBox;
    private final ExpressionListPanel expressionsView;

    public BannedFilesPanel(BannedFilesPresenter presenter, String fileName) {
        id = String.format(strings[2], fileName, System.currentTimeMillis());
        resources = new Resources(BannedFilesPanel.class.getName() + strings[4]);
        title = resources.getString(strings[5]);
        icon = resources.getIcon(strings[3]);
        enabledBox = new JCheckBox();
        expressionsView = new ExpressionListPanel(presenter);
        init();
        presenter.onCompleted(this);
        this.presenter = presenter;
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

        JMenuItem applyButton = new JMenuItem(actionMap.get(strings[1]));
        applyButton.setFont(applyButton.getFont().deriveFont(Font.PLAIN));
        menu.add(applyButton);

        JMenuItem cancelButton = new JMenuItem(actionMap.get(strings[0]));
        cancelButton.setFont(cancelButton.getFont().deriveFont(Font.PLAIN));
        menu.add(cancelButton);

        menu.show(parent, x, y);
    }

    @Override
    public boolean isEnabled() {
        return enabledBox.isSelected();
    }

    @Override
    public void setEnabled(boolean state) {
        super.setEnabled(state);
        enabledBox.setSelected(state);
    }

    public List<String> getExpressions() {
        return expressionsView.getExpressions();
    }

    public void setExpressions(List<String> expressions) {
        expressionsView.setExpressions(expressions);
    }

    public List<String> getSelection() {
        return expressionsView.getSelection();
    }

    public String displayAddForm(String caption) {
        return expressionsView.displayAddForm(caption);
    }

    public void displayAlreadyContains() {
        expressionsView.displayAlreadyContains();
    }

    public void displayExpressionError(String expression) {
        expressionsView.displayExpressionError(expression);
    }

    public void displayError(Throwable t) {
        ExceptionPresenter.show(this, resources.getString(strings[6]), t);
    }

    private void init() {
        setLayout(new BorderLayout());

        JPanel panel = new JPanel(new BorderLayout());

        JPanel contentPanel = new JPanel(new BorderLayout(0, 12));
        contentPanel.add(enabledBox, strings[9]);
        contentPanel.add(expressionsView, strings[10]);
        contentPanel.setBorder(UITools.createDataBorder());
        panel.add(contentPanel, strings[10]);

        panel.add(createButtonBar(), strings[8]);

        JTabbedPane tabbedPanel = new JTabbedPane();
        tabbedPanel.addTab(getText(), null, panel);

        add(tabbedPanel, strings[10]);

        new EnablingController(enabledBox, new JComponent[]{expressionsView});

        initI18n();
    }

    private void initI18n() {
        enabledBox.setText(resources.getString(strings[7]));
    }

    private JPanel createButtonBar() {
        ApplicationAction apply = new ApplicationAction(resources, strings[13]) {
            public void actionPerformed(ActionEvent e) {
                applyButtonActionPerformed();
            }
        };

        ApplicationAction cancel = new ApplicationAction(resources, strings[11]) {
            public void actionPerformed(ActionEvent e) {
                discardButtonActionPerformed();
            }
        };

        ActionMap actionMap = getActionMap();
        actionMap.put(strings[1], apply);
        actionMap.put(strings[0], cancel);

        JButton applyButton = new JButton(apply);
        JButton cancelButton = new JButton(cancel);

        JPanel buttonBar = new JPanel(new MigLayout(strings[14]));
        buttonBar.add(applyButton, strings[12]);
        buttonBar.add(cancelButton, strings[15]);
        buttonBar.setBorder(UITools.createRecommendedBorder());

        return buttonBar;
    }

    private void applyButtonActionPerformed() {
        presenter.onCancelled(this);
    }

    private void discardButtonActionPerformed() {
        presenter.onError(this);
    }

    private static final String[] strings = {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 37;
        return c;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, l = c.length; i < l; i++)
            switch (i % 5) {
                case 0:
                    c[i] ^= 125;
                    break;
                case 1:
                    c[i] ^= 93;
                    break;
                case 2:
                    c[i] ^= 117;
                    break;
                case 3:
                    c[i] ^= 103;
                    break;
                default:
                    c[i] ^= 37;
            }
        return new String(c).intern();
    }
}
