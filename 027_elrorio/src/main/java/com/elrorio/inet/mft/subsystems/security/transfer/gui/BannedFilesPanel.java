package com.elrorio.inet.mft.subsystems.security.transfer.gui;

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

public class BannedFilesPanel extends JPanel implements BannedFilesView, Identifiable, TreeItem, PopupMenuOwner {

    // fields -----------------------------------------------------------------

    private final BannedFilesPresenter presenter;
    private final String id;
    private final String title;
    private final Icon icon;
    private final Resources resources;

    // components -------------------------------------------------------------

    private final JCheckBox enabledBox;
    private final ExpressionListPanel expressionsView;
    
    // setup ------------------------------------------------------------------
    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };
    
    // constructors -----------------------------------------------------------

    public BannedFilesPanel(BannedFilesPresenter presenter, String groupName) {
        int skip = ExpressionListPanel.skipFlag;

        // fields
        this.id = String.format(strings[10], groupName, System.currentTimeMillis());
        resources = new Resources(BannedFilesPanel.class.getName() + strings[12]);
        title = resources.getString(strings[9]);
        icon = resources.getIcon(strings[11]);

        // components
        enabledBox = new JCheckBox();
        expressionsView = new ExpressionListPanel(presenter);
        init();

        // presenter
        presenter.onCompleted(this);
        this.presenter = presenter;

        if (skip != 0) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
    }

    // Identifiable -----------------------------------------------------------

    public String getId() {
        return id;
    }

    // TreeItem ---------------------------------------------------------------

    public String getText() {
        return title;
    }

    public Icon getIcon() {
        return icon;
    }

    // PopupMenuOwner ---------------------------------------------------------

    public void showMenu(Component owner, int x, int y) {
        int skip = ExpressionListPanel.skipFlag;
        JPopupMenu menu = new JPopupMenu();

        ActionMap actionMap = getActionMap();
        JMenuItem apply = new JMenuItem(actionMap.get(strings[5]));
        apply.setFont(apply.getFont().deriveFont(Font.PLAIN));
        menu.add(apply);
        
        JMenuItem discard = new JMenuItem(actionMap.get(strings[1]));
        discard.setFont(discard.getFont().deriveFont(Font.PLAIN));
        menu.add(discard);
        
        menu.show(owner, x, y);
        
        if (AbstractEvent.controlFlag) {
            skip++;
            ExpressionListPanel.skipFlag = skip;
        }
    }

    // BannedFilesView --------------------------------------------------------

    public boolean isEnabled() {
        return enabledBox.isSelected();
    }

    public void setEnabled(boolean value) {
        super.setEnabled(value);
        enabledBox.setSelected(value);
    }

    // ExpressionsView --------------------------------------------------------

    public List<String> getExpressions() {
        return expressionsView.getExpressions();
    }

    public void setExpressions(List<String> value) {
        expressionsView.setExpressions(value);
    }

    public List<String> getSelection() {
        return expressionsView.getSelection();
    }

    public String displayAddForm(String title) {
        return expressionsView.displayAddForm(title);
    }

    public void displayAlreadyContains() {
        expressionsView.displayAlreadyContains();
    }

    public void displayExpressionError(String error) {
        expressionsView.displayExpressionError(error);
    }

    // ErrorDisplay -----------------------------------------------------------

    public void displayError(Throwable cause) {
        ExceptionPresenter.show(this, resources.getString(strings[8]), cause);
    }

    // private methods --------------------------------------------------------

    private void init() {
        setLayout(new BorderLayout());

        JPanel panel = new JPanel(new BorderLayout());
        JPanel formContainer = new JPanel(new BorderLayout(0, 12));
        formContainer.add(enabledBox, strings[13]);
        formContainer.add(expressionsView, strings[14]);
        formContainer.setBorder(UITools.createDataBorder());
        panel.add(formContainer, strings[14]);
        panel.add(createButtonBar(), strings[15]);

        JTabbedPane contentPane = new JTabbedPane();
        contentPane.addTab(getText(), null, panel);

        add(contentPane, strings[14]);

        new EnablingController(enabledBox, new JComponent[]{expressionsView});

        initI18n();
    }

    private void initI18n() {
        enabledBox.setText(resources.getString(strings[7]));
    }

    private JPanel createButtonBar() {
        Action apply = new AbstractAction(resources.getString(strings[6])) {
            public void actionPerformed(ActionEvent e) {
                applyButtonActionPerformed();
            }
        };
        Action discard = new AbstractAction(resources.getString(strings[3])) {
            public void actionPerformed(ActionEvent e) {
                discardButtonActionPerformed();
            }
        };

        ActionMap actionMap = getActionMap();
        actionMap.put(strings[5], apply);
        actionMap.put(strings[1], discard);

        JPanel buttonBar = new JPanel(new MigLayout(strings[0]));
        buttonBar.add(new JButton(apply), strings[2]);
        buttonBar.add(new JButton(discard), strings[4]);
        buttonBar.setBorder(UITools.createRecommendedBorder());
        return buttonBar;
    }

    // Events -----------------------------------------------------------------

    private void applyButtonActionPerformed() {
        presenter.onCancelled(this);
    }

    private void discardButtonActionPerformed() {
        presenter.onFailed(this);
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 94);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 117 : i % 5 == 1 ? 65 : i % 5 == 2 ? 34 : i % 5 == 3 ? 111 : 94));
        }
        return new String(chars).intern();
    }
}
