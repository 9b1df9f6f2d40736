package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Handles a {@link NamedValueEvent2}.
 */
public interface ListingEventHandler2 extends EventHandler {
    
    /**
     * Handles a listing event.
     * 
     * @param list the listing event.
     */
    public void handleListing(NamedValueEvent2 list);
    
}
