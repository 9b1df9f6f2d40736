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

public class ExpressionListPanel extends JPanel
        implements ExpressionsView {

    private final BannedFilesPresenter presenter;
    private final Resources resources;
    private final DefaultListModel model;
    private final JList list;

    public ExpressionListPanel(BannedFilesPresenter presenter) {
        Assert.notNull(presenter);
        this.presenter = presenter;
        resources = new Resources(BannedFilesPanel.class.getName() + strings[5]);
        model = new DefaultListModel();
        list = new JList(model);
        init();
    }

    // ExpressionsView impl ==========

    public List<String> getExpressions() {
        return model.size() == 0 ?
                Collections.<String>emptyList() :
                Collections.list(model.elements());
    }

    public void setExpressions(List<String> expressions) {
        model.clear();
        for (String expression : expressions)
            model.addElement(expression);
    }

    public List<String> getSelection() {
        return list.getSelectedIndex() == -1 ?
                Collections.<String>emptyList() :
                toList(list.getSelectedIndices());
    }

    //================


    public String displayAddForm(String initial) {
        return (String) JOptionPane.showInputDialog(this, resources.getString(strings[1]), resources.getString(strings[2]), JOptionPane.QUESTION_MESSAGE, null, null, initial);
    }

    public void displayAlreadyContains() {
        JOptionPane.showMessageDialog(this, resources.getString(strings[3]), resources.getString(strings[4]), JOptionPane.WARNING_MESSAGE);
    }

    public void displayExpressionError(String details) {
        JOptionPane.showMessageDialog(this, resources.getString(strings[6], details), resources.getString(strings[7]), JOptionPane.ERROR_MESSAGE);
    }

    private void init() {
        setLayout(new BorderLayout(12, 12));
        add(new JScrollPane(list));
        add(createButtonsBar(), strings[0]);
        initEvents();
    }

    private void initEvents() {
        new EnablingController(this, list);

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtons();
            }
        });

        list.addPropertyChangeListener(strings[8], new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateButtons();
            }
        });
        updateButtons();
    }

    private JPanel createButtonsBar() {
        ApplicationAction addAction = new ApplicationAction(resources, strings[13]) {
            public void actionPerformed(ActionEvent e) {
                addButtonActionPerformed();
            }
        };
        ApplicationAction deleteAction = new ApplicationAction(resources, strings[9]) {
            public void actionPerformed(ActionEvent e) {
                deleteButtonActionPerformed();
            }
        };
        ActionMap map = getActionMap();
        map.put(strings[15], addAction);
        map.put(strings[12], deleteAction);

        JButton addButton = new JButton(addAction);
        JButton deleteButton = new JButton(deleteAction);

        JPanel panel = new JPanel(new MigLayout(strings[14]));
        panel.add(addButton, strings[11]);
        panel.add(deleteButton, strings[10]);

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
        getActionMap().get(strings[12]).setEnabled(list.isEnabled() && list.getSelectedIndex() != -1);
    }

    private List<String> toList(final int[] selection) {
        List<String> list = new ArrayList<String>(selection.length);
        for (int index : selection)
            list.add((String) model.getElementAt(index));
        return list;
    }



    // Decoding of the masked string constants
    private static char[] toMaskedChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 45;
        return chars;
    }

    private static String unmask(char[] masked) {
        char[] result = masked;
        for (int i = 0, len = result.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 45;
                    break;
            }
            result[i] ^= key;
        }
        return new String(result).intern();
    }
    private static final String[] strings = {
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars("")),
            unmask(toMaskedChars(""))
    };

}
