/*
 * Reads the add-user form from the request. Checkbox fields become booleans by presence, quota
 * sizes become bytes and quota periods become milliseconds, each through one private helper chain.
 * Handlers receive the message through accept, which casts the generic handler to this class's
 * Handler interface, so a handler of another type fails with ClassCastException. EditUserMsg
 * extends it and keeps all these getters.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class AddUserMsg extends AccountMsg {

    public static final String PARAM_PASSWORD_CONFIRM            = "confirmpwd";
    public static final String PARAM_ASSIGN_TO_GROUP             = "assigntogroup";
    public static final String PARAM_GROUP                       = "group";
    public static final String PARAM_EXPIRES_ON_DATE             = "expiresondate";
    public static final String PARAM_EXPIRATION_DATE             = "expirationdate";
    public static final String PARAM_ENABLED                     = "enabled";
    public static final String PARAM_SECURED                     = "secured";
    public static final String PARAM_ALLOW_PASSWORD_CHANGE       = "pwdchange";
    public static final String PARAM_ENABLED_EMAIL_FILE_TRANSFER = "emailfile";
    public static final String PARAM_PATH                        = "path";

    public static final String PARAM_UPLOADS_QUOTA         = "uploadsquota";
    public static final String PARAM_UPLOADS_QUOTA_PERIOD  = "uploadsquotaperiod";
    public static final String PARAM_UPLOADS_QUOTA_ENABLED = "uploadsquotaenabled";

    public static final String PARAM_DOWNLOADS_QUOTA         = "dloadsquota";
    public static final String PARAM_DOWNLOADS_QUOTA_PERIOD  = "dloadsquotaperiod";
    public static final String PARAM_DOWNLOADS_QUOTA_ENABLED = "dloadsquotaenabled";

    public static final String PARAM_TRANSFERS_QUOTA         = "transfersquota";
    public static final String PARAM_TRANSFERS_QUOTA_PERIOD  = "transfersquotaperiod";
    public static final String PARAM_TRANSFERS_QUOTA_ENABLED = "transfersquotaenabled";

    /**
     * Multiplier from megabytes to bytes: 1024 * 1024 = 1048576.
     */
    private static final int BYTES_PER_MB = 1024 * 1024;

    public AddUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_ADD_USER";
    }

    public boolean isAssignToGroup() {
        return getBooleanParameter(PARAM_ASSIGN_TO_GROUP);
    }

    public String getGroupName() {
        return requestContext.getParameter(PARAM_GROUP);
    }

    public boolean isExpiresOnDate() {
        return getBooleanParameter(PARAM_EXPIRES_ON_DATE);
    }

    /**
     * Parsing uses the caller's DateFormat, so the caller sets the expected text layout; text it
     * cannot parse raises ParseException.
     */
    public Date getExpirationDate(DateFormat dateFormat) throws ParseException {
        return dateFormat.parse(requestContext.getParameter(PARAM_EXPIRATION_DATE));
    }

    public boolean isEnabled() {
        return getBooleanParameter(PARAM_ENABLED);
    }

    public boolean isSecured() {
        return getBooleanParameter(PARAM_SECURED);
    }

    public boolean isAllowedPasswordChange() {
        return getBooleanParameter(PARAM_ALLOW_PASSWORD_CHANGE);
    }

    public boolean isEnabledEmailFileTransfer() {
        return getBooleanParameter(PARAM_ENABLED_EMAIL_FILE_TRANSFER);
    }

    public String getRootPath() {
        return requestContext.getParameter(PARAM_PATH);
    }

    public boolean isUploadsQuotaEnabled() {
        return getBooleanParameter(PARAM_UPLOADS_QUOTA_ENABLED);
    }
    public long getMaxUploadsBytes() {
        return getBytesParameter(PARAM_UPLOADS_QUOTA);
    }

    public long getUploadsResetPeriod() {
        return getPeriodParameter(PARAM_UPLOADS_QUOTA_PERIOD);
    }

    public boolean isDownloadsQuotaEnabled() {
        return getBooleanParameter(PARAM_DOWNLOADS_QUOTA_ENABLED);
    }

    public long getMaxDownloadsBytes() {
        return getBytesParameter(PARAM_DOWNLOADS_QUOTA);
    }

    public long getDownloadsResetPeriod() {
        return getPeriodParameter(PARAM_DOWNLOADS_QUOTA_PERIOD);
    }

    public boolean isTransfersQuotaEnabled() {
        return getBooleanParameter(PARAM_TRANSFERS_QUOTA_ENABLED);
    }

    public long getMaxTransfersBytes() {
        return getBytesParameter(PARAM_TRANSFERS_QUOTA);
    }

    public long getTransfersResetPeriod() {
        return getPeriodParameter(PARAM_TRANSFERS_QUOTA_PERIOD);
    }

    private long getBytesParameter(String param) {
        // Example: uploadsquota=5 gives 5 * 1048576 = 5242880 bytes. A missing or non-numeric
        // value comes back as -1, so the result is -1048576 rather than an error.
        return getLongParameter(param) * BYTES_PER_MB;
    }

    private long getPeriodParameter(String param) {
        // Days to milliseconds at 24 * 3600 * 1000 = 86400000 per day, so 7 gives 604800000. The
        // product uses long arithmetic because the first operand is a long; an unparsable value
        // gives -86400000.
        return getLongParameter(param) * 24 * 3600 * 1000;
    }

    private boolean getBooleanParameter(String param) {
        // Only presence counts, as with an unchecked checkbox that is not submitted; any value,
        // even false or an empty string, yields true.
        return requestContext.getParameter(param) != null;
    }

    private long getLongParameter(String param) {
        try {
            // Long.parseLong throws NumberFormatException for null as well as for bad text, so a
            // missing parameter also lands in the catch.
            return Long.parseLong(requestContext.getParameter(param));
        } catch (NumberFormatException e) {
            // -1 marks no usable number; callers see it scaled by their unit, not as -1.
            return -1;
        }
    }

    /**
     * Double dispatch: the handler is cast to this class's Handler and given the message typed as
     * AddUserMsg.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    /**
     * Receivers of add-user messages implement this; accept gets them as a plain EventHandler and
     * casts back.
     */
    public static interface Handler extends EventHandler {

        public void handle(AddUserMsg msg);

    }
}
