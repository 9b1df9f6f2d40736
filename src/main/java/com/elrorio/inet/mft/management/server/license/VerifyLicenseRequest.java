/*
 * Carries a license through the event context so bound handlers can veto it. fire passes the
 * request to the registered Handlers, which may call setDenied, and then calls assertNotDenied,
 * through which fire may throw PermissionException.
 */
package com.elrorio.inet.mft.management.server.license;

import com.elrorio.inet.mft.management.licensing.License;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

public class VerifyLicenseRequest extends PermissionRequest {

    private final License license;

    public VerifyLicenseRequest(EventContext context, License license) {
        super(context);
        Assert.notNull(license);
        this.license = license;
    }

    public License getLicense() {
        return license;
    }

    public VerifyLicenseRequest fire() throws PermissionException {
        // Handlers must run before the check so that any denial they set is seen by it.
        iterateHandlers();
        assertNotDenied();
        return this;
    }

    /**
     * The cast assumes handlers bound for this request type implement Handler, as
     * RevocationVerifier does.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(VerifyLicenseRequest request);
    }

}
