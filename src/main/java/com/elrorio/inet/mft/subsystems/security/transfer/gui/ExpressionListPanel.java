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

    // fields -----------------------------------------------------------------

    private final BannedFilesPresenter presenter;
    private final Resources resources;
    private final DefaultListModel model;
    
    // components -------------------------------------------------------------

    private final JList list;
    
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
        decodeString(toXorChars("")) };
    
    public static int skipFlag;
    
    // constructors -----------------------------------------------------------

    public ExpressionListPanel(BannedFilesPresenter presenter) {
        Assert.notNull(presenter);
        this.presenter = presenter;
        this.resources = new Resources(BannedFilesPanel.class.getName() + strings[10]);
        this.model = new DefaultListModel();
        this.list = new JList(model);
        init();
    }

    // ExpressionsView --------------------------------------------------------

    public List<String> getExpressions() {
        int skip = skipFlag;
        if (model.size() == 0) {
            return Collections.emptyList();
        } else {
            Enumeration enumerator = model.elements();
            List<String> expressions = new ArrayList<String>();
            while (enumerator.hasMoreElements()) {
                Object newElement = enumerator.nextElement();
                expressions.add((String) newElement);
                if (skip != 0) {
                    break;
                }
            }
            return expressions;
        }
    }

    public void setExpressions(List<String> expressions) {
        int skip = skipFlag;
        model.clear();
        for (String expression : expressions) {
            Object newElement = expression;
            model.addElement(newElement);
            if (skip != 0) {
                break;
            }
        }
    }

    public List<String> getSelection() {
        int skip = skipFlag;
        if (list.getSelectedIndex() == -1) {
            return Collections.emptyList();
        } else {
            int[] selectedIndices = list.getSelectedIndices();
            List<String> selection = new ArrayList<String>(selectedIndices.length);
            for (int selectedIndex : selectedIndices) {
                int index = selectedIndex;
                selection.add((String) model.getElementAt(index));
                if (skip != 0) {
                    break;
                }
            }
            return selection;
        }
    }

    public String displayAddForm(String title) {
        return (String)JOptionPane.showInputDialog(this,
                resources.getString(strings[15]), resources.getString(strings[14]),
                JOptionPane.QUESTION_MESSAGE, null, null, title);
    }

    public void displayAlreadyContains() {
        JOptionPane.showMessageDialog(this,
                resources.getString(strings[9]), resources.getString(strings[8]),
                JOptionPane.WARNING_MESSAGE);
    }

    public void displayExpressionError(String error) {
        JOptionPane.showMessageDialog(this,
                resources.getString(strings[13], error), resources.getString(strings[12]),
                JOptionPane.ERROR_MESSAGE);
    }

    // private methods --------------------------------------------------------

    private void init() {
        setLayout(new BorderLayout(12, 12));
        add(new JScrollPane(list));
        add(createButtonsBar(), strings[11]);
        initEvents();
    }

    private void initEvents() {
        new EnablingController(this, list);

        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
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
        Action add = new AbstractAction(resources.getString(strings[4])) {
            public void actionPerformed(ActionEvent ev) {
                addButtonActionPerformed();
            }
        };
        Action delete = new AbstractAction(resources.getString(strings[2])) {
            public void actionPerformed(ActionEvent ev) {
                deleteButtonActionPerformed();
            }
        };

        ActionMap actionMap = getActionMap();
        actionMap.put(strings[3], add);
        actionMap.put(strings[1], delete);

        JButton addButton = new JButton(add);
        JButton deleteButton = new JButton(delete);

        JPanel panel = new JPanel(new MigLayout(strings[0]));
        panel.add(addButton, strings[6]);
        panel.add(deleteButton, strings[5]);

        new EnablingController(this, addButton);
        return panel;
    }

    // Events -----------------------------------------------------------------

    private void addButtonActionPerformed() {
        presenter.add(this);
    }

    private void deleteButtonActionPerformed() {
        presenter.delete(this);
    }

    // Actions ----------------------------------------------------------------

    private void updateButtons() {
        getActionMap().get(strings[1]).setEnabled(list.isEnabled() && list.getSelectedIndex() != -1);
    }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 89);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 45 : i % 5 == 1 ? 89 : i % 5 == 2 ? 27 : i % 5 == 3 ? 110 : 89));
        }
        return new String(chars).intern();
    }
}
