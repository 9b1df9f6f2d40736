package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.Tree;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.Expression;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class ExpressionEditorPanel extends ContextPanel2 {
    private final EditorFactory3 editor;
    private final JTextArea textArea;
    private final ShowExpressionAction classChooser;
    private final String name;
    private final String description;
    private Tree tree = new Tree(strings[2]);
    private ExpressionNode root;
    public static final String DescriptionKey;
    public static final String NameKey;
    public static final String DetailsTitleKey;
    public static final String TreeTitleKey;
    private static final Dimension MINIMUM_SIZE;
    private static final int DIVIDER_LOCATION = 170;
    private static final int ROW_COUNT = 4;
    private static final String[] strings;

    public ExpressionEditorPanel(EventContext argHost) {
        super(argHost, new JPanel(new BorderLayout(0, 12)));
        boolean b = PropertyPanel.verbose;
        this.tree.addTreeSelectionListener(new TreeSelectionHandler(this));
        this.editor = new EditorFactory3(this.context);
        this.classChooser = new ShowExpressionAction(this.context, this);
        JButton jButton3 = new JButton(new ConfirmAction(this.context, this));
        JButton jButton1 = new JButton(new ShowHandlerAction(this.context, this));
        JButton jButton2 = new JButton(this.classChooser);
        JPanel jPanel3 = UITools.createButtonsPanel(new JButton[]{jButton3, jButton1, jButton2}, 2);
        this.textArea = new JTextArea();
        this.textArea.setRows(4);
        this.textArea.setEditable(false);
        this.textArea.setBackground(Color.WHITE);
        JPanel jPanel1 = new JPanel(new BorderLayout(0, 12));
        jPanel1.add(jPanel3, strings[1]);
        jPanel1.add(new JScrollPane(this.textArea), strings[0]);
        JPanel jPanel2 = new JPanel(new BorderLayout(0, 12));
        jPanel2.setBorder(BorderFactory.createTitledBorder(new StringResource(this.context, TreeTitleKey).toString()));
        jPanel2.add(new JScrollPane(this.tree), strings[0]);
        jPanel2.setMinimumSize(MINIMUM_SIZE);
        JPanel jPanel4 = new JPanel(new BorderLayout(0, 12));
        jPanel4.setBorder(BorderFactory.createTitledBorder(new StringResource(this.context, DetailsTitleKey).toString()));
        jPanel4.add(this.editor, strings[0]);
        jPanel4.add(jPanel1, strings[3]);
        jPanel4.setMinimumSize(MINIMUM_SIZE);
        JSplitPane jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        jSplitPane.setDividerSize(5);
        jSplitPane.setDividerLocation(DIVIDER_LOCATION);
        jSplitPane.setOneTouchExpandable(true);
        jSplitPane.setContinuousLayout(true);
        jSplitPane.setLeftComponent(jPanel2);
        jSplitPane.setRightComponent(jPanel4);
        this.contentPanel.add(jSplitPane, strings[0]);
        this.name = new StringResource(this.context, NameKey).toString();
        this.description = new StringResource(this.context, DescriptionKey).toString();
        this.header.setHeader(this.name, this.description);
        if (b) {
            int n = AbstractEvent.counter;
            n++;
            AbstractEvent.counter = n;
        }
    }

    public Expression getExpression() {
        return this.root.toExpression();
    }

    public String getDescription() {
        return this.description;
    }

    public boolean isCorrect() {
        return true;
    }

    public void setExpression(Expression argExpression) {
        this.root = new ExpressionNode(argExpression);
        this.editor.showNode(this.root);
        this.refreshTree();
    }

    public void reset() {
        this.setExpression(new ConstantExpression(Boolean.TRUE));
    }

    @Override
    public String toString() {
        return this.name;
    }

    public void removeSelected() {
        ExpressionNode expressionNode = this.getSelectedNode();
        if (expressionNode != null) {
            expressionNode.setExpression(this.editor.getExpression());
            this.refreshTree();
        }
    }

    public void selectClass(Class argClass) {
        this.editor.setExpressionClass(argClass);
        this.classChooser.setSelectedClass(argClass);
    }

    private void refreshTree() {
        if (this.root != null) {
            this.tree.clearNodes();
            this.tree.setRoot(this.root);
            this.addNodes(this.root, this.root.getLeft());
            this.addNodes(this.root, this.root.getRight());
            this.tree.revalidate();
            this.tree.repaint();
            this.textArea.setText(this.getExpression().toString());
        }
    }

    private ExpressionNode getSelectedNode() {
        DefaultMutableTreeNode defaultMutableTreeNode;
        TreePath treePath = this.tree.getSelectionPath();
        if (treePath == null) {
            return null;
        }
        defaultMutableTreeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
        return (ExpressionNode) defaultMutableTreeNode.getUserObject();
    }

    private void addNodes(ExpressionNode argNode, ExpressionNode argLeftNode) {
        if (argLeftNode == null) {
            return;
        }
        this.tree.addNode(argNode, argLeftNode);
        this.addNodes(argLeftNode, argLeftNode.getLeft());
        this.addNodes(argLeftNode, argLeftNode.getRight());
    }

    private void onSelectionChanged(TreeSelectionEvent argEvent) {
        ExpressionNode expressionNode = this.getSelectedNode();
        if (expressionNode != null) {
            this.editor.showNode(expressionNode);
        }
    }

    static void dispatchSelection(ExpressionEditorPanel argPanel, TreeSelectionEvent argEvent) {
        argPanel.onSelectionChanged(argEvent);
    }

    // Decodes a string constant stored in obfuscated form.
    private static String decodeString(char[] argChars) {
        int n;
        char[] cArray;
        int n2;
        for (cArray = argChars, n = cArray.length, n2 = 0; n > n2; ++n2) {
            int n3;
            switch (n2 % 5) {
                case 0: {
                    n3 = 30;
                    break;
                }
                case 1: {
                    n3 = 76;
                    break;
                }
                case 2: {
                    n3 = 74;
                    break;
                }
                case 3: {
                    n3 = 2;
                    break;
                }
                default: {
                    n3 = 85;
                }
            }
            cArray[n2] = (char) (cArray[n2] ^ n3);
        }
        return new String(cArray).intern();
    }

    private static char[] toXorChars(String s) {
        char[] cArray = s.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char) (cArray[0] ^ 0x55);
        }
        return cArray;
    }

    static {
        String[] stringArray = new String[4];
        DescriptionKey = decodeString(toXorChars(""));
        NameKey = decodeString(toXorChars(""));
        DetailsTitleKey = decodeString(toXorChars(""));
        TreeTitleKey = decodeString(toXorChars(""));
        stringArray[0] = decodeString(toXorChars(""));
        stringArray[1] = decodeString(toXorChars(""));
        stringArray[2] = decodeString(toXorChars(""));
        stringArray[3] = decodeString(toXorChars(""));
        strings = stringArray;
        MINIMUM_SIZE = new Dimension(0, 0);
    }
}
