package com.elrorio.util.gui.containers;

import com.elrorio.util.Assert;
import com.elrorio.util.gui.containers.ComponentTree.Item;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionListener;

public class ComponentTreePanel extends JSplitPane {
    private static final int DIVIDER_LOCATION = 130;
    private static final Dimension MINIMUM_SIZE = new Dimension(0, 0);
    protected final ComponentTree tree;
    protected final CardPanel viewPanel;

    public ComponentTreePanel(Item root) {
        super(1);
        this.tree = new ComponentTree(root);
        this.viewPanel = new CardPanel();
        this.viewPanel.add(root.asJComponent(), root.getName());
        init();
    }

    public ComponentTreePanel() {
        // hidden placeholder root
        this(new Item() {
            public String getName() {
                return "";
            }

            public JComponent asJComponent() {
                return new JPanel();
            }
        });
        this.tree.setRootVisible(false);
        this.tree.setShowsRootHandles(false);
    }

    public void setShowHandles(boolean value) {
        this.tree.setShowsRootHandles(value);
    }

    public Item getRoot() {
        return this.tree.getRoot();
    }

    public void addNode(Item to, Item item) {
        Assert.notNull(item);
        this.tree.addNode(to, item);
        this.viewPanel.add(item.asJComponent(), item.getName());
    }

    public void addNode(Item item) {
        addNode(getRoot(), item);
    }

    public void removeNode(Item item) {
        if (item == null) {
            return;
        }
        this.tree.removeNode(item);
        this.viewPanel.remove(item.asJComponent());
    }

    public void clear() {
        this.tree.clearNodes();
        this.viewPanel.clear();
    }

    public String getSelectedNodeName() {
        Item item = this.tree.getSelectedNode();
        if (item != null) {
            return item.getName();
        }
        return null;
    }

    public Item getSelectedNode() {
        return this.tree.getSelectedNode();
    }

    public void showComponent(String id) {
        this.viewPanel.show(id);
    }

    public void selectComponent(int row) {
        this.tree.setSelectionRow(row);
    }

    public void resetSelection() {
        this.tree.setSelectionPath(null);
    }

    public void expandPathTo(Item item) {
        this.tree.expandPathTo(item);
    }

    public void expandNode(Item item) {
        this.tree.expandNode(item);
    }

    public void collapseNode(Item item) {
        this.tree.collapseNode(item);
    }

    public void addTreeSelectionListener(TreeSelectionListener listener) {
        this.tree.addTreeSelectionListener(listener);
    }

    private void init() {
        this.viewPanel.asJComponent().setMinimumSize(MINIMUM_SIZE);
        JScrollPane treeScrollPane = new JScrollPane(this.tree);
        treeScrollPane.setMinimumSize(MINIMUM_SIZE);
        setLeftComponent(treeScrollPane);
        setRightComponent(this.viewPanel.asJComponent());
        setDividerSize(5);
        setDividerLocation(130);
        setOneTouchExpandable(true);
        setContinuousLayout(true);
    }
}
