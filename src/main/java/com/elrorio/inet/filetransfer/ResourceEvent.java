package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import java.util.Locale;

/**
 * Event raised to locate the server resources.
 *
 */
public class ResourceEvent extends AbstractEvent {

	private final Locale	locale;
	private final String	key;
	private final boolean	fallback;
	private TaggedProperties properties;
	
    public ResourceEvent(EventContext context, String key, Locale locale, boolean fallback) {
    	super(context);
        Assert.isValidString(key);
        this.key = key;
    	Assert.notNull(locale);
    	this.locale = locale;
        this.fallback = fallback;
    }
    
    /**
     * Returns the resource name.
     * 
     * @return resource name.
     */
    public String getKey() {
        return key;
    }
    
    /**
     * Returns the required locale.
     * 
     * @return locale for requested resources.
     */
    public Locale getLocale() {
        return locale;
    }
    
    /**
     * Returns the fallback flag.
     * 
     * @return the fallback flag.
     */
    public boolean isFallback() {
        return fallback;
    }
    
    /**
     * Returns the properties resolved as server resources.
     * 
     * @return the resolved resources, null if not set yet.
     */
    public TaggedProperties getProperties() {
    	return properties;
    }
    
    /**
     * Sets the resources resolved for the request and marks the event as handled.
     * 
     * @param properties the server resources.
     */
    public void setProperties(TaggedProperties properties) {
    	Assert.notNull(properties);
    	this.properties = properties;
    	setHandled();
    }
    
    /**
     * Dispatches currently executed event to all handlers.
     * 
     * @return current resource service event.
     */
    public ResourceEvent dispatch() {
        iterateHandlers();
        return this;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void accept(EventHandler eventhandler) {
        ((ResourceEventHandler) eventhandler).handle(this);
    }
}
