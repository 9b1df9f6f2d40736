package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.gui.containers.Tree;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.reflection.ObjectProperty;
import com.elrorio.util.workflow.ConstantExpression;
import com.elrorio.util.workflow.ExpressionContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

@SuppressWarnings({"unchecked", "ForLoopReplaceableByForEach"})
final class ExpressionEditorPanel2 extends ExpressionPanelBase {

    public ExpressionEditorPanel2(EventContext context, Collection<ObjectProperty> properties) {
        super(context, new JPanel(new BorderLayout(0, 12)));
        
        this.properties = properties;
        tree = new Tree(strings[3]);
        tree.addTreeSelectionListener(new SelectionListener(this));
        propertyListPanel = new PropertyListPanel(this.context);

        filterAction = new PropertyFilterAction(this.context, this);
        JButton newButton = new JButton(new NewExpressionAction(this.context, this));
        JButton deleteButton = new JButton(new DeleteExpressionAction(this.context, this));
        JButton filterButton = new JButton(filterAction);

        JPanel buttonsPanel = UITools.createButtonsPanel(new JButton[]{
                newButton, deleteButton, filterButton
        }, 2);

        descriptionArea = new JTextArea();
        descriptionArea.setRows(textRows);
        descriptionArea.setEditable(false);
        descriptionArea.setBackground(Color.WHITE);

        JPanel descriptionPanel = new JPanel(new BorderLayout(0, 12));
        descriptionPanel.add(buttonsPanel, strings[0]);
        descriptionPanel.add(new JScrollPane(descriptionArea), strings[2]);

        JPanel treePanel = new JPanel(new BorderLayout(0, 12));
        treePanel.setBorder(BorderFactory.createTitledBorder(new StringResource(this.context, treeBorderTitleKey).toString()));
        treePanel.add(new JScrollPane(tree), strings[2]);
        treePanel.setMinimumSize(panelMinimumSize);

        JPanel propertyEditPanel = new JPanel(new BorderLayout(0, 12));
        propertyEditPanel.setBorder(BorderFactory.createTitledBorder(new StringResource(this.context, propertyBorderTitleKey).toString()));
        propertyEditPanel.add(propertyListPanel, strings[2]);
        propertyEditPanel.add(descriptionPanel, strings[1]);
        propertyEditPanel.setMinimumSize(panelMinimumSize);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setDividerSize(5);
        splitPane.setDividerLocation(dividerLocation);
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        splitPane.setLeftComponent(treePanel);
        splitPane.setRightComponent(propertyEditPanel);

        contentPanel.add(splitPane, strings[2]);

        name = new StringResource(this.context, ExpressionEditorPanel2.nameKey).toString();
        description = new StringResource(this.context, ExpressionEditorPanel2.descriptionKey).toString();

        TitleMessages.setTitle(name, description);
    }

    private void addChildren(ExpressionNode parent, ExpressionNode node) {
        if (node == null) {
            return;
        }

        tree.addNode(parent, node);

        addChildren(node, node.getLeft());
        addChildren(node, node.getRight());
    }

    public UnaryFunction<ExpressionContext, Object> getExpression() {
        return rootNode.getExpression();
    }

    public void setExpression(UnaryFunction<ExpressionContext, Object> expression) {
        rootNode = new ExpressionNode(expression);
        propertyListPanel.edit(rootNode);
        refreshTree();
    }

    public void resetExpression() {
        setExpression(new ConstantExpression(Boolean.TRUE));
    }

    public void updateSelected() {
        ExpressionNode node = getSelectedNode();

        if (node != null) {
            node.update(propertyListPanel.getValue());
            refreshTree();
        }
    }

    public void setPropertyClass(Class objectPropertyClass) {
        Collection propertyList = collectProperties(objectPropertyClass, properties);
        propertyListPanel.setProperties(objectPropertyClass, propertyList);
        filterAction.setProperties(propertyList);
    }

    public String getDescription() {
        return description;
    }

    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return name;
    }

    private Collection<ObjectProperty> collectProperties(Class propertyClass, Collection<ObjectProperty> properties) {
        List list = propertyClass == FileUploadEvent.class
                ? new LinkedList(properties)
                : new LinkedList();

        for (Class simpleType : simpleTypes) {
            list.addAll(CollectionTools.list(ObjectProperty.getReadableProperties(propertyClass, simpleType)));
        }
        for (int i = 0; i < list.size(); i++) {
            if (((ObjectProperty) list.get(i)).getName().equals(strings[4])) {
                list.remove(i);
            }
        }
        Collections.sort(list);

        return list;
    }

    private void refreshTree() {
        if (rootNode == null) {
            return;
        }

        tree.clearNodes();
        tree.setRoot(rootNode);
        addChildren(rootNode, rootNode.getLeft());
        addChildren(rootNode, rootNode.getRight());
        tree.revalidate();
        tree.repaint();
        descriptionArea.setText(getExpression().toString());
    }

    private ExpressionNode getSelectedNode() {
        TreePath treePath = tree.getSelectionPath();

        if (treePath == null) {
            return null;
        }

        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();

        return (ExpressionNode) treeNode.getUserObject();
    }

    private void onSelectionChanged(TreeSelectionEvent e) {
        ExpressionNode selectedNode = getSelectedNode();

        if (selectedNode != null) {
            propertyListPanel.edit(selectedNode);
        }
    }

    static void selectionChanged(ExpressionEditorPanel2 panel, TreeSelectionEvent e) {
        panel.onSelectionChanged(e);
    }

    // Reverses the XOR obfuscation of the string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final String name;
    private final String description;
    private final PropertyListPanel propertyListPanel;
    private final JTextArea descriptionArea;
    private final PropertyFilterAction filterAction;

    private Tree tree;
    private ExpressionNode rootNode;
    private final Collection<ObjectProperty> properties;

    public static final String treeBorderTitleKey;
    public static final String propertyBorderTitleKey;
    public static final String descriptionKey;
    public static final String nameKey;

    private static final int dividerLocation = 170;
    private static final int textRows = 4;
    private static final Dimension panelMinimumSize = new Dimension(0, 0);

    static {
        treeBorderTitleKey = xorDecode(toXorChars(""));
        descriptionKey = xorDecode(toXorChars(""));
        propertyBorderTitleKey = xorDecode(toXorChars(""));
        nameKey = xorDecode(toXorChars(""));
    }

    private static final String[] strings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static final Class[] simpleTypes = new Class[]{
            Boolean.TYPE,
            Byte.TYPE,
            Short.TYPE,
            Integer.TYPE,
            Long.TYPE,
            String.class
    };
}
