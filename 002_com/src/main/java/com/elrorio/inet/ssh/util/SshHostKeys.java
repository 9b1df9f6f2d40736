package com.elrorio.inet.ssh.util;

import com.elrorio.util.Assert;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <code>SshHostKeys</code> represents a list of SSH hosts and their public
 * keys.
 */
public class SshHostKeys implements Serializable, Cloneable {

    private Map keys = new HashMap();

    /**
     * Creates empty <code>SshHostKeys</code> list of keys.
     */
    public SshHostKeys() {
    }

    /**
     * Associates the specified key with the specified host in this list.
     * If this list previously contained the key for this host,
     * nothing changes.
     *
     * @param host host.
     * @param fingerprint host's public key fingerprint.
     */
    public void addKey(InetAddress host, String fingerprint) {
        Assert.notNull(host);
        Assert.notNull(fingerprint);

        List hostKeys = keys.containsKey(host) ?
            (List)keys.get(host) : new ArrayList();
        if (!hostKeys.contains(fingerprint)) {
            hostKeys.add(fingerprint);
        }
        keys.put(host, hostKeys);
    }

    /**
     * Removes the specified key associated with the specified host.
     * The host is removed when it has no keys left.
     *
     * @param host host.
     * @param fingerprint host's public key fingerprint.
     */
    public void removeKey(InetAddress host, String fingerprint) {
        Assert.notNull(host);
        Assert.notNull(fingerprint);

        List hostKeys = (List)keys.get(host);
        if (hostKeys != null) {
            hostKeys.remove(fingerprint);
            if (hostKeys.size() == 0) {
                keys.remove(host);
            }
        }
    }

    /**
     * Removes all of the keys from this list.
     */
    public void clear() {
        keys.clear();
    }

    /**
     * Gets an iterator for a copy of the list of keys associated with the
     * specified host.
     *
     * @param host host.
     *
     * @return an iterator for a list of keys associated with the specified
     *      host.
     *
     * @throws IllegalArgumentException (unchecked exception) if
     *      <code>host</code> parameter is <code>null</code>.
     */
    public Iterator getKeys(InetAddress host) {
        Assert.notNull(host);

        List hostKeys = keys.containsKey(host) ?
            new ArrayList((List)keys.get(host)) : new ArrayList();
        return hostKeys.iterator();
    }

    /**
     * Shows if <code>fingerprint</code> fingerprint is associated with the
     * specified <code>host</code> in this list.
     *
     * @param host host.
     * @param fingerprint host's public key fingerprint.
     *
     * @return <code>true</code> if <code>fingerprint</code> fingerprint is
     *      associated with the specified <code>host</code>.
     *
     * @throws IllegalArgumentException (unchecked exception) if
     *      <code>fingerprint</code> parameter is <code>null</code>.
     */
    public boolean containsKey(InetAddress host, String fingerprint) {
        Assert.notNull(fingerprint);

        List hostKeys = (List)keys.get(host);
        if (hostKeys != null) {
            for (int i = 0, size = hostKeys.size(); i < size; i++) {
                if (hostKeys.get(i).equals(fingerprint)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Gets an iterator for a list of SSH hosts.
     *
     * @return an iterator for a list of SSH hosts.
     */
    public Iterator getHosts() {
        return keys.keySet().iterator();
    }

    /**
     * Creates and returns a copy of this object.
     *
     * @return a clone of this instance.
     */
    public Object clone() {
        try {
            SshHostKeys that = (SshHostKeys)super.clone();
            that.keys = new HashMap();
            for (Iterator i = getHosts(); i.hasNext(); ) {
                InetAddress host = (InetAddress)i.next();
                List hostKeys = (List)keys.get(host);
                that.keys.put(host, new ArrayList(hostKeys));
            }
            return that;
        }
        catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Gets the string representation of this object.
     *
     * @return the string representation of this object.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (Iterator i = getHosts(); i.hasNext(); ) {
            InetAddress host = (InetAddress)i.next();
            buf.append(host);
            List hostKeys = (List)keys.get(host);
            for (int j = 0, size = hostKeys.size(); j < size; j++) {
                buf.append('<').append(hostKeys.get(j)).append('>');
            }
            if (i.hasNext()) {
                buf.append(';');
            }
        }
        return buf.toString();
    }
}
