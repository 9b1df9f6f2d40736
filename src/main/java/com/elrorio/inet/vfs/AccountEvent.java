package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;

import java.util.Map;
import java.util.Set;

/**
 * Account event.
 * <p/>
 * Base for events on a virtual file of an account.
 */
public abstract class AccountEvent extends AbstractEvent {

    private final Account account;
    private final VirtualFile node;
    private final boolean enabled;
    
    private final Map<String, Object> attributes = CollectionTools.newMap();

    // Shared counter, increased by LimitEvent.
    public static int counter;
  
    /**
     * Creates new with arguments.
     * 
     * @param context context of event
     * @param isEnabled active state
     */
    protected AccountEvent(EventContext context, Account account, VirtualFile node, boolean isEnabled) {
        super(context);
        int counter = AccountEvent.counter;
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(node);
        this.node = node;
        this.enabled = isEnabled;
        // flips the shared event toggle while the counter is set
        if (counter != 0) {
            AbstractEvent.toggle = !AbstractEvent.toggle;
        }
    }

    /**
     * Returns associated virtual file node. 
     * 
     * @return {@link VirtualFile} instance
     */
    public VirtualFile getNode() {
        return node;
    }

    /**
     * Returns user account.
     * 
     * @return {@link Account} instance
     */
    public Account getAccount() {
        return account;
    }

    /**
     * Get enabled state.
     * @return the enabled state
     */
    public boolean isEnabled() {
        return enabled;
    }
 

    /**
     * Resolves names of attributes associated to this instance.
     * @return Set of attribute names
     */
    public Set<String> attributeNames() {
        return attributes.keySet();
    }

    /**
     * Gets attribute by name.
     * @param name String, attribute name
     * @return Object
     */
    @SuppressWarnings("unchecked")
    public <T> T getAttribute(String name) {
        return (T) attributes.get(name);
    }

    /**
     * Sets attribute for this instance.
     * @param name String, attribute name
     * @param value Object, attribute value
     */
    public void setAttribute(String name, Object value) {
        Assert.isValidString(name);
         attributes.put(name, value);
    }

    /**
     * Dispatches this instance to handlers.
     */
    public void dispatch() {
        iterateHandlers();
    }
}
