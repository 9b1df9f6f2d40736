package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.licensing.LicenseRecord;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class LicenseEvent extends AbstractEvent {

    private LicenseRecord license;

    public LicenseEvent(EventContext context) {
        super(context);
    }

    public LicenseRecord getLicense() {
        return license;
    }

    public void setLicense(LicenseRecord license) {
        Assert.notNull(license);
        this.license = license;
        setHandled();
    }

    public LicenseEvent fire() {
        iterateHandlers();
        return this;
    }
    
    @Override
    protected void accept(EventHandler handler) {
        ((LicenseEventHandler) handler).handle(this);
    }
}
