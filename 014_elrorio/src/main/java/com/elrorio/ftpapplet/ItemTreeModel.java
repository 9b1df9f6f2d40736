package com.elrorio.ftpapplet;

import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ItemTreeModel extends DefaultTreeModel
{
    private RemoteFileSystem source;
    private ConnectionProfile root;
    private Vector children;
    private ConnectionSettingsPanel controller;

    public ItemTreeModel(RemoteFileSystem source, ConnectionProfile root)
    {
        super(root);
        this.source = source;
        children = this.source.listItems();
        this.root = root;
        addChildren();
    }

    private void addChildren()
    {
        int i = 0;
        do
        {
            if (i >= children.size())
            {
                break;
            }
            ConnectionProfile profile = (ConnectionProfile)children.get(i);
            insertNodeInto(profile, root, root.getChildCount());
        }
        while (++i != 0 && AppContext2.flag == 0);
    }

    public Object getChild(Object object, int index)
    {
        String name = ((ConnectionProfile)object).getName();
        if (AppContext2.flag != 0)
        {
            return name;
        }
        if (name.equals(root.getName()))
        {
            return children.get(index);
        }
        return null;
    }

    public int getChildCount(Object object)
    {
        boolean same = ((ConnectionProfile)object).getName().equals(root.getName());
        if (AppContext2.flag != 0)
        {
            return same ? 1 : 0;
        }
        if (same)
        {
            return children.size();
        }
        return 0;
    }

    public int getIndexOfChild(Object parent, Object child)
    {
        int result = -1;
        boolean same = ((ConnectionProfile)parent).getName().equals(root.getName());
        if (AppContext2.flag != 0)
        {
            return same ? 1 : 0;
        }
        if (same)
        {
            String name = ((ConnectionProfile)child).getName();
            int i = 0;
            do
            {
                if (i >= children.size())
                {
                    break;
                }
                boolean equals = ((ConnectionProfile)children.get(i)).getName().equals(name);
                if (AppContext2.flag != 0)
                {
                    return equals ? 1 : 0;
                }
                if (equals)
                {
                    result = i;
                    if (AppContext2.flag == 0)
                    {
                        break;
                    }
                }
                i++;
            }
            while (AppContext2.flag == 0);
        }
        return result;
    }

    public Object getRoot()
    {
        return root;
    }

    public boolean isLeaf(Object object)
    {
        boolean same = ((ConnectionProfile)object).getName().equals(root.getName());
        if (AppContext2.flag != 0)
        {
            return same;
        }
        if (same)
        {
            return false;
        }
        return true;
    }

    public void valueForPathChanged(TreePath path, Object object)
    {
        ConnectionProfile profile = (ConnectionProfile)path.getLastPathComponent();
        if (AppContext2.flag != 0 || profile.isUtf8() == false)
        {
            int index = findIndex(profile.getName());
            String name = object.toString();
            boolean replaceEnabled = false;
            if (AppContext2.flag == 0)
            {
                replaceEnabled = index >= 0 && source.exists(name);
            }
            if (AppContext2.flag != 0)
            {
                controller.focusHostField();
                return;
            }
            boolean refresh = false;
            if (replaceEnabled)
            {
                try
                {
                    source.addItemNamed(profile, index, name);
                    profile.setName(name);
                    source.refresh();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            else
            {
                refresh = false;
                if (AppContext2.flag == 0)
                {
                    refresh = root.getName().equals(profile.getName());
                }
            }
            if (refresh)
            {
                if (AppContext2.flag != 0)
                {
                    controller.focusHostField();
                    return;
                }
                if (source.exists(name))
                {
                    try
                    {
                        source.changeDirectory(name);
                        root.setName(name);
                        source.refresh();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            controller.focusHostField();
        }
    }

    public ConnectionProfile addChild(String s)
    {
        children.size();
        ConnectionProfile profile = new ConnectionProfile();
        profile.setName(s);
        children.add(profile);
        insertNodeInto(profile, root, root.getChildCount());
        return profile;
    }

    public int removeChild(ConnectionProfile profile)
    {
        int index = findIndex(profile.getName());
        children.remove(index);
        return index;
    }

    public int findIndex(String name)
    {
        int result = -1;
        int i = 0;
        do
        {
            if (i >= children.size())
            {
                break;
            }
            ConnectionProfile current = (ConnectionProfile)children.get(i);
            boolean equals = current.getName().equals(name);
            if (AppContext2.flag != 0)
            {
                return equals ? 1 : 0;
            }
            if (equals)
            {
                result = i;
                if (AppContext2.flag == 0)
                {
                    break;
                }
            }
        }
        while (++i != 0);
        return result;
    }

    protected void setController(ConnectionSettingsPanel panel)
    {
        controller = panel;
    }
}
