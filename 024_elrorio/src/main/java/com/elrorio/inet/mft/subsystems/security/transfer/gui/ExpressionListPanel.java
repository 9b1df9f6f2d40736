package com.elrorio.inet.mft.subsystems.security.transfer.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.elements.ApplicationAction;
import com.elrorio.util.gui.tools.EnablingController;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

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

/**
 * A list of expressions with buttons to add and delete them.
 *
 */
@SuppressWarnings({"serial"})
public class ExpressionListPanel extends JPanel implements ExpressionsView {

    private final BannedFilesPresenter presenter;
    private final Resources resources;
    private final DefaultListModel model;
    private final JList list;

    public ExpressionListPanel(BannedFilesPresenter presenter) {
        Assert.notNull(presenter);
        this.presenter = presenter;
        resources = new Resources(BannedFilesPanel.class.getName() + strings[15]);
        model = new DefaultListModel();
        list = new JList(model);
        init();
    }

    public List<String> getExpressions() {
        if (model.size() == 0)
            return Collections.emptyList();
        Enumeration e = model.elements();
        List<String> expressions = new ArrayList<String>();
        while (e.hasMoreElements())
            expressions.add((String) e.nextElement());
        return expressions;
    }

    public void setExpressions(List<String> definitions) {
        model.clear();
        for (String d : definitions)
            model.addElement(d);
    }

    public List<String> getSelection() {
        if (list.getSelectedIndex() == -1)
            return Collections.emptyList();
        int[] selectedIndices = list.getSelectedIndices();
        List<String> expressions = new ArrayList<String>(selectedIndices.length);
        for (int index : selectedIndices)
            expressions.add((String) model.getElementAt(index));
        return expressions;
    }

    public String displayAddForm(String caption) {
        return (String) JOptionPane.showInputDialog(this,
                resources.getString(strings[8]),
                resources.getString(strings[7]),
                JOptionPane.QUESTION_MESSAGE,
                null, null, caption);
    }

    public void displayAlreadyContains() {
        JOptionPane.showMessageDialog(this,
                resources.getString(strings[13]),
                resources.getString(strings[14]),
                JOptionPane.WARNING_MESSAGE);
    }

    public void displayExpressionError(String expression) {
        JOptionPane.showMessageDialog(this,
                resources.getString(strings[10], expression),
                resources.getString(strings[11]),
                JOptionPane.ERROR_MESSAGE);
    }

    private void init() {
        setLayout(new BorderLayout(12, 12));

        add(new JScrollPane(list));
        add(createButtonsBar(), strings[9]);

        initEvents();
    }

    private void initEvents() {
        new EnablingController(this, list);

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });

        list.addPropertyChangeListener(strings[12], new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateButtons();
            }
        });

        updateButtons();
    }


    private JPanel createButtonsBar() {
        ApplicationAction add = new ApplicationAction(resources, strings[5]) {
            public void actionPerformed(ActionEvent e) {
                addButtonActionPerformed();
            }
        };
        ApplicationAction delete = new ApplicationAction(resources, strings[2]) {
            public void actionPerformed(ActionEvent e) {
                deleteButtonActionPerformed();
            }
        };
        ActionMap actionMap = getActionMap();
        actionMap.put(strings[4], add);
        actionMap.put(strings[0], delete);
        JButton addButton = new JButton(add);
        JButton deleteButton = new JButton(delete);
        JPanel buttonsBar = new JPanel(new MigLayout(strings[3]));
        buttonsBar.add(addButton, strings[6]);
        buttonsBar.add(deleteButton, strings[1]);
        new EnablingController(this, addButton);
        return buttonsBar;
    }

    private void addButtonActionPerformed() {
        presenter.add(this);
    }

    private void deleteButtonActionPerformed() {
        presenter.delete(this);
    }

    private void updateButtons() {
        getActionMap().get(strings[0]).setEnabled(list.isEnabled() && list.getSelectedIndex() != -1);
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
            c[0] ^= 111;
        return c;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, l = c.length; i < l; i++)
            switch (i % 5) {
                case 0:
                    c[i] ^= 62;
                    break;
                case 1:
                    c[i] ^= 53;
                    break;
                case 2:
                    c[i] ^= 51;
                    break;
                case 3:
                    c[i] ^= 121;
                    break;
                default:
                    c[i] ^= 111;
            }
        return new String(c).intern();
    }
}
