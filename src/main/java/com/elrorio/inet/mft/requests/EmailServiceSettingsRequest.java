/*
 * Asks handlers for the email service's settings. A caller creates it, calls fire, and reads
 * fromAddress and enabled from the returned object. A handler answers through the two setters, and
 * only setEnabled marks the request handled. If no handler answers, fromAddress stays null and
 * enabled stays false.
 */
package com.elrorio.inet.mft.requests;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionRequest;

@SuppressWarnings("WeakerAccess")
public class EmailServiceSettingsRequest extends PermissionRequest {

    private String fromAddress;
    private boolean enabled;

    public EmailServiceSettingsRequest(EventContext context) {
        super(context);
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        Assert.notNull(fromAddress);
        this.fromAddress = fromAddress;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * This is the only setter that calls setHandled, so a handler should set the from address
     * first and finish with this call.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        setHandled();
    }

    public EmailServiceSettingsRequest fire() {
        iterateHandlers();
        return this;
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(EmailServiceSettingsRequest request);

    }

}
