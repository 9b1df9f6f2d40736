package com.elrorio.inet.mft.subsystems.triggers.gui.expression;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.WizardPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ToolTipManager;
import javax.swing.text.BadLocationException;

import net.miginfocom.swing.MigLayout;

public class ExpressionPanel {

    private final Resources resources = new Resources(encodedStrings[0]);

    private final JPanel panel;
    private final JLabel descriptionLabel;
    private final JLabel expressionLabel;
    private final JLabel helpLabel;
    private final JTextArea expressionArea;
    private final JButton insertVariableButton;
    private final JButton insertFunctionButton;
    private final JButton insertOperatorButton;
    private final JButton insertConstantButton;
    private final JButton insertAndOperatorButton;
    private final JButton insertOrOperatorButton;
    private final JButton testButton;

    private Listener listener;

    private static final Icon HELP_ICON = new ImageIcon(ExpressionPanel.class.getResource(xorDecode(xorChars(""))), "");

    public ExpressionPanel() {
        boolean singleIter = singleIteration;
        panel = new Panel();
        descriptionLabel = new JLabel();
        expressionLabel = new JLabel();
        helpLabel = new JLabel();
        expressionArea = new ExpressionArea();
        insertVariableButton = new JButton();
        insertFunctionButton = new JButton();
        insertOperatorButton = new JButton();
        insertConstantButton = new JButton();
        insertAndOperatorButton = new JButton();
        insertOrOperatorButton = new JButton();
        testButton = new JButton();
        init();
        if (singleIter) {
            AbstractEvent.singleIteration = !AbstractEvent.singleIteration;
        }
    }

    public void show(Listener listener) {
        Assert.notNull(listener);
        this.listener = listener;
    }

    public JComponent asJComponent() {
        return panel;
    }

    public void reset() {
        expressionArea.setText("");
    }

    public void setExpression(String expression) {
        expressionArea.setText(expression);
    }

    public void insert(String text) {
        int caretPosition = expressionArea.getCaretPosition();
        if (shouldInsertSpace(caretPosition)) {
            text = " " + text;
        }
        expressionArea.insert(text + " ", caretPosition);
        expressionArea.requestFocus();
    }


    public String getCurrentExpressionText() {
        int pos = expressionArea.getCaretPosition();
        try {
            return expressionArea.getText(0, pos);
        } catch (BadLocationException e) {
            return "";
        }
    }

    public String getExpressionText() {
        return expressionArea.getText().trim();
    }

    protected void helpLabelMouseClicked() {
        listener.onHelpRequested(this);
    }

    protected void insertVariableButtonActionPerformed() {
        listener.onInsertVariable(this);
    }

    protected void insertFunctionButtonActionPerformed() {
        listener.onInsertFunction(this);
    }

    protected void insertOperatorButtonActionPerformed() {
        listener.onInsertOperator(this);
    }

    protected void insertConstantButtonActionPerformed() {
        listener.onInsertConstant(this);
    }

    protected void insertAndOperatorButtonActionPerformed() {
        listener.onInsertAndOperator(this);
    }

    protected void insertOrOperatorButtonActionPerformed() {
        listener.onInsertOrOperator(this);
    }

    protected void testButtonActionPerformed() {
        listener.onTestExpression(this);
    }

    private void init() {
        initPanel();
        initI18n();
        initListeners();
    }

    private void initPanel() {
        panel.setLayout(new BorderLayout(0, 0));
        panel.add(createDescriptionPanel(), encodedStrings[5]);
        panel.add(createDataPanel(), encodedStrings[6]);
        panel.add(createButtonBar(), encodedStrings[7]);
    }

    private JComponent createDescriptionPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));
        panel.setBackground(Color.WHITE);
        panel.add(descriptionLabel);
        panel.setBorder(new ButtomEtchedBorder());
        return panel;
    }

    private JComponent createDataPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(createExpressionPanel(), encodedStrings[5]);
        panel.add(new JScrollPane(expressionArea), encodedStrings[6]);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JComponent createExpressionPanel() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[3], encodedStrings[1], encodedStrings[4]));
        panel.add(expressionLabel);
        panel.add(helpLabel, encodedStrings[2]);
        return panel;
    }

    private JComponent createButtonBar() {
        JPanel panel = new JPanel(new MigLayout(encodedStrings[3], encodedStrings[11], encodedStrings[4]));
        panel.add(insertVariableButton, encodedStrings[12]);
        panel.add(insertOperatorButton, encodedStrings[9]);
        panel.add(insertConstantButton, encodedStrings[9]);
        panel.add(insertAndOperatorButton, encodedStrings[9]);
        panel.add(insertOrOperatorButton, encodedStrings[9]);
        panel.add(insertFunctionButton, encodedStrings[10]);
        panel.add(testButton, encodedStrings[8]);
        panel.setBorder(UITools.createButtonsBorder());
        return panel;
    }

    private void initListeners() {
        helpLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                helpLabelMouseClicked();
            }
        });
        insertVariableButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertVariableButtonActionPerformed();
            }
        });
        insertFunctionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertFunctionButtonActionPerformed();
            }
        });
        insertOperatorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertOperatorButtonActionPerformed();
            }
        });
        insertConstantButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertConstantButtonActionPerformed();
            }
        });
        insertAndOperatorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertAndOperatorButtonActionPerformed();
            }
        });
        insertOrOperatorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                insertOrOperatorButtonActionPerformed();
            }
        });
        testButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                testButtonActionPerformed();
            }
        });

        Registry.getClipboardMenuController().bind(expressionArea);
    }

    private void initI18n() {
        descriptionLabel.setText(resources.getString(encodedStrings[21]));
        expressionLabel.setText(resources.getString(encodedStrings[16]));
        helpLabel.setIcon(HELP_ICON);
        insertVariableButton.setText(resources.getString(encodedStrings[17]));
        insertFunctionButton.setText(resources.getString(encodedStrings[15]));
        insertOperatorButton.setText(resources.getString(encodedStrings[14]));
        insertConstantButton.setText(resources.getString(encodedStrings[20]));
        UITools.makeSameWidth(insertVariableButton, insertFunctionButton, insertOperatorButton, insertConstantButton);
        insertAndOperatorButton.setText(resources.getString(encodedStrings[13]));
        insertOrOperatorButton.setText(resources.getString(encodedStrings[19]));
        UITools.makeSameWidth(insertAndOperatorButton, insertOrOperatorButton);
        testButton.setText(resources.getString(encodedStrings[18]));
    }

    private boolean shouldInsertSpace(int caretPosition) {
        try {
            return caretPosition > 0 && !Character.isSpaceChar(expressionArea.getText(caretPosition - 1, 1).charAt(0));
        } catch (Exception e) {
            return false;
        }
    }

    private class Panel extends JPanel implements Verifiable, WizardPanel {
        private static final String label = xorDecode(xorChars(""));

        public boolean isCorrect() {
            return listener.onNextStep(ExpressionPanel.this);
        }

        public boolean allowsNext() {
            return isCorrect();
        }

        public boolean allowsPrevious() {
            return true;
        }

        public String toString() {
            return label;
        }

        private static char[] xorChars(String s) {
            final char[] c = s.toCharArray();
            if (c.length < 2)
                c[0] ^= 0x30;
            return c;
        }

        // Decodes a string obfuscated with a rotating five-byte XOR key.
        private static String xorDecode(char[] c) {
            char[] cc = c;
            for (int i = 0, j = cc.length; i < j; i++) {
                cc[i] ^= (char) (i % 5 == 0 ? 57 : (i % 5 == 1 ? 63 : (i % 5 == 2 ? 36 : (i % 5 == 3 ? 98 : 48))));
            }

            return new String(cc).intern();
        }
    }

    private class ExpressionArea extends JTextArea {

        ExpressionArea() {
            super();
            ToolTipManager.sharedInstance().registerComponent(this);
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            int pos = viewToModel(event.getPoint());
            return pos >= 0 ? listener.getHelp(ExpressionPanel.this, getWord(pos)) : null;
        }

        private String getWord(int pos) {
            String text = getText();
            if (text.length() == 0 || pos >= text.length() || !Character.isLetterOrDigit(text.charAt(pos))) {
                return null;
            }

            int start = findWordStart(text, pos);
            int end = findWordEnd(text, pos);
            return text.substring(start, end + 1);
        }

        private int findWordStart(String text, int pos) {
            boolean singleIter = singleIteration;
            while (pos >= 0 && Character.isLetterOrDigit(text.charAt(pos))) {
                --pos;
                if (singleIter) {
                    break;
                }
            }
            return pos + 1;
        }

        private int findWordEnd(String text, int pos) {
            boolean singleIter = singleIteration;
            int length = text.length();
            while (pos < length && Character.isLetterOrDigit(text.charAt(pos))) {
                pos++;
                if (singleIter) {
                    break;
                }
            }
            return pos - 1;
        }
    }

    public interface Listener {

        void onInsertVariable(ExpressionPanel expressionPanel);

        void onInsertFunction(ExpressionPanel expressionPanel);

        void onInsertOperator(ExpressionPanel expressionPanel);

        void onInsertConstant(ExpressionPanel expressionPanel);

        void onInsertAndOperator(ExpressionPanel expressionPanel);

        void onInsertOrOperator(ExpressionPanel expressionPanel);

        void onTestExpression(ExpressionPanel expressionPanel);

        boolean onNextStep(ExpressionPanel expressionPanel);

        String getHelp(ExpressionPanel expressionPanel, String word);

        void onHelpRequested(ExpressionPanel expressionPanel);
    }

    public static boolean singleIteration = false;

    private static char[] xorChars(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] ^= 0x5C;
        return c;
    }

    // Decodes a string obfuscated with a rotating five-byte XOR key.
    private static String xorDecode(char[] c) {
        char[] cc = c;
        for (int i = 0, j = cc.length; i < j; i++) {
            cc[i] ^= (char) (i % 5 == 0 ? 0x44 : (i % 5 == 1 ? 0x4e : (i % 5 == 2 ? 0x41 : (i % 5 == 3 ? 0x4c : 0x5C))));
        }

        return new String(cc).intern();
    }

    private static final String[] encodedStrings = {
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")),
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars(""))
    };

}
