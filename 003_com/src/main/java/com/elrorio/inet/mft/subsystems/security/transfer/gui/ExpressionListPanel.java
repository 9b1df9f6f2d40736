package com.elrorio.inet.mft.subsystems.security.transfer.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.tools.EnablingController;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class ExpressionListPanel extends JPanel implements ExpressionsView {

    private final BannedFilesPresenter presenter;
    private final Resources resources;
    private final DefaultListModel model;
    private final JList list;
    public static int loopFlag;
    

    public ExpressionListPanel(BannedFilesPresenter presenter) {
        Assert.notNull(presenter);
        this.presenter = presenter;
        this.resources = new Resources(BannedFilesPanel.class.getName() + strings[2]);
        this.model = new DefaultListModel();
        this.list = new JList(model);
        init();
    }

    public List<String> getExpressions() {
        int flag = loopFlag;
        if (model.size() == 0) {
            return Collections.emptyList();
        }
        Enumeration enumeration = model.elements();
        List<String> expressions = new ArrayList<>();
        while (enumeration.hasMoreElements()) {
            expressions.add((String) enumeration.nextElement());
            if(flag!=0){
                break;
            }
            }
        return expressions;
    }

    public void setExpressions(List<String> expressions) {
        int flag = loopFlag;
        model.clear();
        for (String expression : expressions) {
            model.addElement(expression);
            if(flag!=0){
                break;
            }
        }
    }

    public List<String> getSelection() {
        int flag = loopFlag;
        if (list.getSelectedIndex() == -1) {
            return Collections.emptyList();
        }
        int[] indexes = list.getSelectedIndices();
        List<String> selection = new ArrayList<>(indexes.length);
        for (int index : indexes) {
            selection.add((String) model.getElementAt(index));
            if(flag!=0){
                break;
            }
        }
        return selection;
    }

    public String displayAddForm(String initialValue) {
        return (String) JOptionPane.showInputDialog(this, resources.getString(strings[8]), resources.getString(strings[9]), JOptionPane.QUESTION_MESSAGE, null, null, initialValue);
    }

    public void displayAlreadyContains() {
        JOptionPane.showMessageDialog(this, resources.getString(strings[6]), resources.getString(strings[5]), JOptionPane.WARNING_MESSAGE);
    }

    public void displayExpressionError(String details) {
        JOptionPane.showMessageDialog(this, resources.getString(strings[0], details), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    private void init() {
        setLayout(new BorderLayout(12, 12));
        add(new JScrollPane(list));
        add(createButtonsBar(), strings[4]);
        initEvents();
    }

    private void initEvents() {
        new EnablingController(this, list);
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                updateButtons();
            }
        });
        list.addPropertyChangeListener(strings[7], new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateButtons();
            }
        });
        updateButtons();
    }

    private JPanel createButtonsBar() {
        Action addAction = new AbstractAction(resources.getString(strings[11])) {
            public void actionPerformed(ActionEvent event) {
                addButtonActionPerformed();
            }
        };
        Action deleteAction = new AbstractAction(resources.getString(strings[14])) {
            public void actionPerformed(ActionEvent event) {
                deleteButtonActionPerformed();
            }
        };
        ActionMap map = getActionMap();
        map.put(strings[15], addAction);
        map.put(strings[3], deleteAction);

        JButton addButton = new JButton(addAction);
        JButton deleteButton = new JButton(deleteAction);
        JPanel panel = new JPanel(new MigLayout(strings[13]));
        panel.add(addButton, strings[10]);
        panel.add(deleteButton, strings[12]);
        new EnablingController(this, addButton);
        return panel;
    }

    private void addButtonActionPerformed() {
        presenter.add(this);
    }

    private void deleteButtonActionPerformed() {
        presenter.delete(this);
    }

    private void updateButtons() {
        getActionMap().get(strings[3]).setEnabled(list.isEnabled() && list.getSelectedIndex() != -1);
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
                   c[0] ^= 'm'; 
               return c; 
           }
    private static String decodeString(char[] chars) {
       for(int i = 0, len = chars.length; i < len; i++) { 
           chars[i] ^= i % 5 == 0 ? '+' : i % 5 == 1 ? '.' : i % 5 == 2 ? 0x12 : i % 5 == 3 ? 'S' : 'm'; 
       } 
       return new String(chars).intern(); 
       }
}
