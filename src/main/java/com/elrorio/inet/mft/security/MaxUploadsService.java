/*
 * Limits the bytes uploaded in a domain. Each data-written event adds its byte count to the
 * inherited quota. Once the quota reports itself exceeded, each further write fires an
 * upload-quota-exceeded event, and initial and follow-up write permission requests are denied.
 * Reads are neither counted nor checked. The constructor hands the quota settings to the
 * superclass and then registers for the three event and request types, which unbindEvents removes
 * again.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.common.StatisticsRequest;
import com.elrorio.inet.vfs.events.DataWrittenEvent;
import com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest;
import com.elrorio.inet.vfs.requests.WriteFilePermissionRequest;

import java.util.logging.Level;

public class MaxUploadsService
        extends AbstractBandwidthService
        implements DataWrittenEvent.Handler,
        WriteFilePermissionRequest.Handler, FurtherWritePermissionRequest.Handler {

    /**
     * Lazily loaded, shared Class objects for the bound types, filled in by whichever of
     * bindEvents or unbindEvents runs first.
     */
    static Class dataWrittenEventClass;
    static Class writeFilePermissionRequestClass;
    static Class furtherWritePermissionRequestClass;

    public MaxUploadsService(Domain domain, long value,
            long nextQuotaUpdateValue, long quotaUpdateDelta, long quotaUpdateIterms) {
        super(domain, value, nextQuotaUpdateValue, quotaUpdateDelta, quotaUpdateIterms);

        logger.log(Level.INFO, "Max Uploads Service started. Domain: " + this.domain);

        bindEvents();
    }

    // event and request handlers

    public void handle(StatisticsRequest sr) {
        // Answers statistics with the inherited quota value and the bytes counted so far.
        sr.setUploadsValues(getValue(), getTransferredBytes());
    }

    public void handle(DataWrittenEvent dwe) {
        // The lock keeps the add-then-check step atomic against concurrent writes; the event is
        // raised again for every write made while the quota stays exceeded.
        synchronized (quota) {
            quota.onBytesTransferred(dwe.getBytes());
            if (quota.isExceeded()) {
                new FileUploadQuotaExceededEvent(
                        domain, quota.getValue(), "Domain", dwe.getAccount().getLogin()).fire();
            }
        }
    }

    public void handle(FurtherWritePermissionRequest fwpr) {
        // A request is left as it is while the quota is not exceeded, so this handler can only
        // deny.
        if (quota.isExceeded()) { fwpr.setDenied(new FurtherWritePermissionRequest.QuotaExceededException()); }
    }

    public void handle(WriteFilePermissionRequest wfpr) {
        if (quota.isExceeded()) { wfpr.setDenied(new WriteFilePermissionRequest.QuotaExceededException()); }
    }

    // binding

    protected void bindEvents() {
        // The superclass binds first and unbinds last, so the two sequences mirror each other.
        super.bindEvents();
        domain.bind(dataWrittenEventClass != null ? dataWrittenEventClass : (dataWrittenEventClass = classForName("com.elrorio.inet.vfs.events.DataWrittenEvent")), this);
        domain.bind(writeFilePermissionRequestClass != null ? writeFilePermissionRequestClass : (writeFilePermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.WriteFilePermissionRequest")), this);
        domain.bind(furtherWritePermissionRequestClass != null ? furtherWritePermissionRequestClass : (furtherWritePermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest")), this);
    }

    protected void unbindEvents() {
        domain.unbind(dataWrittenEventClass != null ? dataWrittenEventClass : (dataWrittenEventClass = classForName("com.elrorio.inet.vfs.events.DataWrittenEvent")), this);
        domain.unbind(writeFilePermissionRequestClass != null ? writeFilePermissionRequestClass : (writeFilePermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.WriteFilePermissionRequest")), this);
        domain.unbind(furtherWritePermissionRequestClass != null ? furtherWritePermissionRequestClass : (furtherWritePermissionRequestClass = classForName("com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest")), this);
        super.unbindEvents();
    }

    // loads a class by name, reporting a missing class as NoClassDefFoundError
    static Class classForName(String name) {
        // A load failure surfaces as an unchecked Error carrying the original exception as its
        // cause, which ends bindEvents or unbindEvents at that class.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
