package com.elrorio.inet.mft.management.client.gui.domain.triggers;

import com.elrorio.inet.mft.management.client.gui.common.WizardStepPanel;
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

final class ExpressionPanel extends WizardStepPanel {

    public static final String subtitleKey = xorDecode(toXorChars(""));
    public static final String listTitleKey = xorDecode(toXorChars(""));
    public static final String treeTitleKey = xorDecode(toXorChars(""));
    public static final String titleKey = xorDecode(toXorChars(""));

    private static final int dividerLocation = 170;
    private static final int textRows = 4;
    private static final Dimension minimumSize = new Dimension(0, 0);

    private static final Class[] readableTypes = new Class[]{
            boolean.class,
            byte.class,
            short.class,
            int.class,
            long.class,
            String.class,
    };
    private static final String[] labels = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };

    private final String title;
    private final String subtitle;
    private final Collection<ObjectProperty> properties;
    private final BrowseActionListener propertyPanel;
    private final JTextArea summaryArea;
    private final ExpressionTestAction refreshAction;
    private Tree tree;
    private ExpressionNode root;

    public ExpressionPanel(EventContext context, Collection<ObjectProperty> properties) {
        super(context, new JPanel(new BorderLayout(0, 12)));

        this.properties = properties;
        tree = new Tree(labels[2]);
        tree.addTreeSelectionListener(new TreeSelectionForwarder(this));
        propertyPanel = new BrowseActionListener(this.context);

        refreshAction = new ExpressionTestAction(this.context, this);
        JButton[] buttons = new JButton[]{
                new JButton(new SaveExpressionAction(this.context, this)),
                new JButton(new OpenTriggerAction(this.context, this)),
                new JButton(refreshAction),
        };
        JPanel buttonPanel = UITools.createButtonsPanel(buttons, 2);

        summaryArea = new JTextArea();
        summaryArea.setRows(textRows);
        summaryArea.setEditable(false);
        summaryArea.setBackground(Color.WHITE);

        JPanel summaryPanel = new JPanel(new BorderLayout(0, 12));
        summaryPanel.add(buttonPanel, labels[1]);
        summaryPanel.add(new JScrollPane(summaryArea), labels[3]);

        JPanel treePanel = new JPanel(new BorderLayout(0, 12));
        treePanel.setBorder(BorderFactory.createTitledBorder(new StringResource(this.context, treeTitleKey).toString()));
        treePanel.add(new JScrollPane(tree), labels[3]);
        treePanel.setMinimumSize(minimumSize);

        JPanel rightPanel = new JPanel(new BorderLayout(0, 12));
        rightPanel.setBorder(BorderFactory.createTitledBorder(new StringResource(this.context, listTitleKey).toString()));
        rightPanel.add(propertyPanel, labels[3]);
        rightPanel.add(summaryPanel, labels[4]);
        rightPanel.setMinimumSize(minimumSize);

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setDividerSize(5);
        splitPane.setDividerLocation(dividerLocation);
        splitPane.setOneTouchExpandable(true);
        splitPane.setContinuousLayout(true);
        splitPane.setLeftComponent(treePanel);
        splitPane.setRightComponent(rightPanel);

        contentPanel.add(splitPane, labels[3]);

        title = new StringResource(this.context, titleKey).toString();
        subtitle = new StringResource(this.context, subtitleKey).toString();
        infoPanel.setHeader(title, subtitle);
    }

    private void addTreeNodes(ExpressionNode parent, ExpressionNode child) {
        if (child == null) return;

        tree.addNode(parent, child);
        addTreeNodes(child, child.getLeft());
        addTreeNodes(child, child.getRight());
    }

    public UnaryFunction<ExpressionContext, Object> getExpression() {
        return root.toFunction();
    }

    public void setExpression(UnaryFunction<ExpressionContext, Object> expression) {
        root = new ExpressionNode(expression);
        propertyPanel.setNode(root);
        refreshTree();
    }

    public void resetExpression() {
        setExpression(new ConstantExpression(Boolean.TRUE));
    }

    public void applyPropertyEdit() {
        ExpressionNode node = getSelectedNode();
        if (node != null) {
            node.setFunction(propertyPanel.getFunction());
            refreshTree();
        }
    }

    public void showProperties(Class eventClass) {
        Collection<ObjectProperty> list = filterProperties(eventClass, properties);
        propertyPanel.setProperties(eventClass, list);
        refreshAction.setTestProperties(list);
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isCorrect() {
        return true;
    }

    @Override
    public String toString() {
        return title;
    }

    private Collection<ObjectProperty> filterProperties(Class eventClass, Collection<ObjectProperty> inputProperties) {
        List<ObjectProperty> list = eventClass == FileUploadEvent.class ?
                new LinkedList<ObjectProperty>(inputProperties):
                new LinkedList<ObjectProperty>();
        for (Class type : readableTypes) {
            ObjectProperty[] properties = ObjectProperty.getReadableProperties(eventClass, type);
            list.addAll(CollectionTools.list(properties));
        }

        for (int i = 0; i < list.size(); i++) {
            ObjectProperty property = list.get(i);
            if (property.getName().equals(labels[0])) {
                list.remove(i);
            }
        }

        Collections.sort(list);
        return list;
    }

    private void refreshTree() {
        if (root == null) return;

        tree.clearNodes();
        tree.setRoot(root);
        addTreeNodes(root, root.getLeft());
        addTreeNodes(root, root.getRight());
        tree.revalidate();
        tree.repaint();

        summaryArea.setText(getExpression().toString());
    }

    private ExpressionNode getSelectedNode() {
        TreePath selectionPath = tree.getSelectionPath();
        if (selectionPath == null) {
            return null;
        }

        Object o = ((DefaultMutableTreeNode)selectionPath.getLastPathComponent()).getUserObject();
        return (ExpressionNode)o;
    }

    private void onTreeSelection(TreeSelectionEvent e) {
        ExpressionNode node = getSelectedNode();
        if (node != null) {
            propertyPanel.setNode(node);
        }
    }

    static void forwardTreeSelection(ExpressionPanel panel, TreeSelectionEvent e) {
        panel.onTreeSelection(e);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-char key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 0x36;
                    break;
                case 1:
                    key = 0x53;
                    break;
                case 2:
                    key = 0x01;
                    break;
                case 3:
                    key = 0x5A;
                    break;
                default:
                    key = 0x24;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
