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

    
    private final BannedFilesPresenter presenter;
    private final String id;
    private final String title;
    private final Icon icon;
    private final Resources resources;

    private final JCheckBox enabledBox;
    private final ExpressionListPanel expressionsView;

    public BannedFilesPanel(BannedFilesPresenter presenter, String id) {
        super();
        int flag = ExpressionListPanel.loopFlag;
        this.id = String.format(strings[3], id, Long.valueOf(System.currentTimeMillis()));
        this.resources = new Resources(BannedFilesPanel.class.getName() + strings[4]);
        this.title = resources.getString(strings[2]);
        this.icon = resources.getIcon(strings[5]);
        this.enabledBox = new JCheckBox();
        this.expressionsView = new ExpressionListPanel(presenter);
        init();
        presenter.init(this);
        this.presenter = presenter;
        if (flag != 0) {
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
        }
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
    
    public void showMenu(Component invoker, int x, int y) {
        int flag = ExpressionListPanel.loopFlag;
        JPopupMenu popupMenu = new JPopupMenu();
        ActionMap actions = getActionMap();
        JMenuItem applyItem = new JMenuItem(actions.get(strings[1]));
        applyItem.setFont(applyItem.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(applyItem);
        JMenuItem discardItem = new JMenuItem(actions.get(strings[0]));
        discardItem.setFont(discardItem.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(discardItem);
        popupMenu.show(invoker, x, y);
        if (AbstractEvent.toggleFlag) {
            flag++;
            ExpressionListPanel.loopFlag = flag;
        }
    }

    @Override
    public boolean isEnabled() {
        return enabledBox.isSelected();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        enabledBox.setSelected(enabled);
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

    public String displayAddForm(String initialValue) {
        return expressionsView.displayAddForm(initialValue);
    }

    public void displayAlreadyContains() {
        expressionsView.displayAlreadyContains();
    }

    public void displayExpressionError(String message) {
        expressionsView.displayExpressionError(message);
    }

    public void displayError(Throwable t) {
        ExceptionPresenter.show(this, resources.getString(strings[9]), t);
    }

    private void init() {
        setLayout(new BorderLayout());
        JPanel settings = new JPanel(new BorderLayout(0, 12));
        settings.setBorder(UITools.createRecommendedBorder());
        settings.add(enabledBox, strings[8]);
        settings.add(expressionsView, strings[7]);

        JTabbedPane tabs = new JTabbedPane();
        tabs.addTab(getText(), null, settings);

        add(tabs, strings[7]);
        add(createButtonsBar(), strings[6]);

        new EnablingController(enabledBox, new JComponent[]{expressionsView});

        initI18n();
    }

    private void initI18n() {
        enabledBox.setText(resources.getString(strings[15]));
    }

    private JPanel createButtonsBar() {
        Action applyAction = new AbstractAction(resources.getString(strings[11])) {
            public void actionPerformed(ActionEvent event) {
                applyButtonActionPerformed();
            }
        };
        Action discardAction = new AbstractAction(resources.getString(strings[14])) {
            public void actionPerformed(ActionEvent event) {
                discardButtonActionPerformed();
            }
        };
        ActionMap map = getActionMap();
        map.put(strings[1], applyAction);
        map.put(strings[0], discardAction);

        JPanel panel = new JPanel(new MigLayout(strings[13]));
        panel.add(new JButton(applyAction), strings[10]);
        panel.add(new JButton(discardAction), strings[12]);
        return panel;
    }

    private void applyButtonActionPerformed() {
        presenter.applyChanges(this);
    }

    private void discardButtonActionPerformed() {
        presenter.discardChanges(this);
    }
    private static final String[] strings = { 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")), 
               decodeString(toCharsXor("")) };
    private static char[] toCharsXor(String s) { 
               char[] c = s.toCharArray(); 
               if(c.length < 2) 
                   c[0] ^= 'e'; 
               return c; 
           }
    private static String decodeString(char[] chars) {
       for(int i = 0, len = chars.length; i < len; i++) { 
           chars[i] ^= i % 5 == 0 ? ':' : i % 5 == 1 ? 0x7f : i % 5 == 2 ? '5' : i % 5 == 3 ? 'i' : 'e'; 
       } 
       return new String(chars).intern(); 
       }
}
