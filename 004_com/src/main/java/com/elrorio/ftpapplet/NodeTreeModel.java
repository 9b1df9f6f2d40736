package com.elrorio.ftpapplet;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class NodeTreeModel extends DefaultTreeModel {
    private TreeStore store;
    private ConnectionSettings root;
    private Vector children;
    private SitePanel owner;

    public NodeTreeModel(final TreeStore store, final ConnectionSettings root) {
        super(root);
        this.store = store;
        this.children = this.store.listNodes();
        this.root = root;
        this.populate();
    }

    private void populate() {
        final boolean lf = com.elrorio.inet.Message.enabled;
        int i = 0;
        while (i < this.children.size()) {
            this.insertNodeInto((ConnectionSettings)this.children.get(i), this.root, this.root.getChildCount());
            ++i;
            if (lf) {
                return;
            }
        }
    }

    public Object getChild(final Object parent, final int index) {
        if (((ConnectionSettings)parent).getName().equals(this.root.getName())) {
            return this.children.get(index);
        }
        return null;
    }

    public int getChildCount(final Object parent) {
        if (((ConnectionSettings)parent).getName().equals(this.root.getName())) {
            return this.children.size();
        }
        return 0;
    }

    public int getIndexOfChild(final Object parent, final Object child) {
        final boolean lf = com.elrorio.inet.Message.enabled;
        int n = -1;
        if (((ConnectionSettings)parent).getName().equals(this.root.getName())) {
            n = -1;
            final String s = ((ConnectionSettings)child).getName();
            int i = 0;
            while (i < this.children.size()) {
                if (((ConnectionSettings)this.children.get(i)).getName().equals(s)) {
                    n = i;
                    if (!lf) {
                        return n;
                    }
                }
                ++i;
                if (lf) {
                    break;
                }
            }
        }
        return n;
    }

    public Object getRoot() {
        return this.root;
    }

    public boolean isLeaf(final Object node) {
        return !((ConnectionSettings)node).getName().equals(this.root.getName());
    }

    public void valueForPathChanged(final TreePath path, final Object newValue) {
        final ConnectionSettings connectionSettings = (ConnectionSettings)path.getLastPathComponent();
        if (connectionSettings.isReadOnly()) {
            return;
        }
        final int indexOfName = this.indexOfName(connectionSettings.getName());
        final String string = newValue.toString();
        if (indexOfName >= 0 && this.store.isValidName(string)) {
            try {
                this.store.renameNode(connectionSettings, indexOfName, string);
                connectionSettings.setName(string);
                this.store.refresh();
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        else if (this.root.getName().equals(connectionSettings.getName()) && this.store.isValidName(string)) {
            try {
                this.store.selectPath(string);
                this.root.setName(string);
                this.store.refresh();
            }
            catch (Exception exception2) {
                exception2.printStackTrace();
            }
        }
        this.owner.scheduleRefresh();
    }

    public ConnectionSettings addNode(final String name) {
        this.children.size();
        final ConnectionSettings connectionSettings = new ConnectionSettings();
        connectionSettings.setName(name);
        this.children.add(connectionSettings);
        this.insertNodeInto(connectionSettings, this.root, this.root.getChildCount());
        return connectionSettings;
    }

    public int removeNode(final ConnectionSettings node) {
        int index = -1;
        index = this.indexOfName(node.getName());
        this.children.remove(index);
        return index;
    }

    public int indexOfName(final String name) {
        final boolean lf = com.elrorio.inet.Message.enabled;
        int n = -1;
        int i = 0;
        while (i < this.children.size()) {
            if (((ConnectionSettings)this.children.get(i)).getName().equals(name)) {
                n = i;
                if (!lf) {
                    return n;
                }
            }
            ++i;
            if (lf) {
                break;
            }
        }
        return n;
    }

    public void replaceNode(final String name) {
        final boolean lf = com.elrorio.inet.Message.enabled;
        final ConnectionSettings node = this.store.findNode(name);
        int i = 0;
        while (i < this.children.size()) {
            if (((ConnectionSettings)this.children.get(i)).getName().equals(name)) {
                this.children.set(i, node);
                if (!lf) {
                    return;
                }
            }
            ++i;
            if (lf) {
                break;
            }
        }
    }

    protected void setOwner(final SitePanel owner) {
        this.owner = owner;
    }

    protected SitePanel getOwner() {
        return this.owner;
    }
}
