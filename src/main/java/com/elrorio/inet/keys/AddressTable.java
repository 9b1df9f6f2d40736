package com.elrorio.inet.keys;

import com.elrorio.util.Assert;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps a list of accepted entries for each address; an optional listener may reject new entries.
 *
 */
public class AddressTable implements Serializable, Cloneable {
    private Map entries = new HashMap();
    private AccessListener listener;
    
    public boolean addEntry(InetAddress address, String fingerPrint) {
        Assert.notNull(address);
        Assert.notNull(fingerPrint);
        
        boolean accepted = true;
        if (listener != null) {
            AccessRequest request = new AccessRequest(address, fingerPrint);
            listener.accessRequested(request);
            accepted = request.isAccepted();
        }

        if (accepted) {
            List list = entries.containsKey(address) ? (List) entries.get(address) : new ArrayList();
            if (!list.contains(fingerPrint)) {
                list.add(fingerPrint);
            }
            
            entries.put(address, list);
        }

        return accepted;
    }

    public void setListener(AccessListener listener) {
        this.listener = listener;
    }
    
    public void removeEntry(InetAddress address, String digest) {
        Assert.notNull(address);
        Assert.notNull(digest);
        
        List list = (List) entries.get(address);
        if (list != null) {
            list.remove(digest);
            
            if (list.size() == 0) {
                entries.remove(address);
            }
        }
    }
    
    public void clear() {
        entries.clear();
    }

    public Iterator entriesFor(InetAddress address) {
        Assert.notNull(address);
        
        List response = entries.containsKey(address)
            ? new ArrayList((List) entries.get(address))
            : new ArrayList();
        
        return response.iterator();
    }

    public boolean containsEntry(InetAddress address, String fingerPrint) {
        Assert.notNull(fingerPrint);
        
        List list = (List) entries.get(address);
        if (list != null) {
            for (int i = 0, len = list.size(); i < len; ++i) {
                if (list.get(i).equals(fingerPrint)) {
                    return true;
                }
            }
        }

        return false;
    }

    public Iterator addresses() {
        return entries.keySet().iterator();
    }

    public Object clone() {
        try {
            AddressTable clone = (AddressTable) super.clone();
            clone.entries = new HashMap();
            for (Iterator i = addresses(); i.hasNext();) {
                InetAddress address = (InetAddress) i.next();
                List list = (List) entries.get(address);
                clone.entries.put(address, new ArrayList(list));
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (Iterator iter = addresses(); iter.hasNext();) {
            InetAddress address = (InetAddress) iter.next();
            buf.append(address);
            List list = (List) entries.get(address);
            for (int i = 0, len = list.size(); i < len; ++i) {
                buf.append('<').append(list.get(i)).append('>');
            }
            if (iter.hasNext()) {
                buf.append(';');
            }
        }
        return buf.toString();
    }
}
