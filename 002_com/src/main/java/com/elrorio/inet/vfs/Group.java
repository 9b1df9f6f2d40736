/*
 * Named set of virtual file descriptors with an XML persistence hook. The group keeps its own copy
 * of the descriptor array, cloning it both on set and on get, while equality and hashing use the
 * name alone. The nested Delegate has java.beans XML encoding rebuild a Group through its
 * two-argument constructor from the name and resources properties, and the class it serves is
 * loaded once and cached in groupClass.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.serialization.xml.DelegateEntry;

import java.beans.DefaultPersistenceDelegate;
import java.beans.PersistenceDelegate;

public final class Group {

    private String name;
    private VirtualFileDescriptor[] resources;

    public Group(String name, VirtualFileDescriptor[] resources) {
        Assert.notNull(name);

        this.name = name;

        // The array is cloned, so later changes to the caller's array do not reach the group; a
        // null array fails at clone with NullPointerException.
        setResources(resources);
    }

    public Group(Group group) throws CloneNotSupportedException {
        name = group.name;
        resources = (VirtualFileDescriptor[]) group.resources.clone();
    }

    public String getName() {
        return name;
    }

    public VirtualFileDescriptor[] getResources() {
        return (VirtualFileDescriptor[]) resources.clone();
    }

    public void setResources(VirtualFileDescriptor[] resources) {
        this.resources = (VirtualFileDescriptor[]) resources.clone();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if ((obj != null) && getClass().equals(obj.getClass())) {
            Group that = (Group) obj;

            // Resources are ignored: two groups with the same name and different files are equal.
            return name.equals(that.name);
        }

        return false;
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }

    public static final class Delegate implements DelegateEntry {

        public Class getSupportedClass() {
            return groupClass == null ? (groupClass = loadClass("com.elrorio.inet.vfs.Group")) : groupClass;
        }

        public PersistenceDelegate getDelegate() {
            // The names must match the getters and the constructor's parameter order, because the
            // encoder reads each property and passes the values to new Group(name, resources).
            return new DefaultPersistenceDelegate(new String[]{"name", "resources"});
        }
    }

    static Class groupClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
        }
    }
}
