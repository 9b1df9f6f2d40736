package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class AddUserMsg extends AccountMsg {
    public static final String PARAM_PASSWORD_CONFIRM;
    public static final String PARAM_ASSIGN_TO_GROUP;
    public static final String PARAM_GROUP;
    public static final String PARAM_EXPIRES_ON_DATE;
    public static final String PARAM_EXPIRATION_DATE;
    public static final String PARAM_ENABLED;
    public static final String PARAM_SECURED;
    public static final String PARAM_ALLOW_PASSWORD_CHANGE;
    public static final String PARAM_ENABLED_EMAIL_FILE_TRANSFER;
    public static final String PARAM_USE_PHONE_AUTH;
    public static final String PARAM_PATH;
    public static final String PARAM_UPLOADS_QUOTA;
    public static final String PARAM_UPLOADS_QUOTA_PERIOD;
    public static final String PARAM_UPLOADS_QUOTA_ENABLED;
    public static final String PARAM_DOWNLOADS_QUOTA;
    public static final String PARAM_DOWNLOADS_QUOTA_PERIOD;
    public static final String PARAM_DOWNLOADS_QUOTA_ENABLED;
    public static final String PARAM_TRANSFERS_QUOTA;
    public static final String PARAM_TRANSFERS_QUOTA_PERIOD;
    public static final String PARAM_TRANSFERS_QUOTA_ENABLED;
    private static final int BYTES_PER_MB = 1048576;
    private static final String NAME = decodeString(toXorChars(""));

    static {
        PARAM_DOWNLOADS_QUOTA_PERIOD = decodeString(toXorChars(""));
        PARAM_UPLOADS_QUOTA = decodeString(toXorChars(""));
        PARAM_UPLOADS_QUOTA_PERIOD = decodeString(toXorChars(""));
        PARAM_TRANSFERS_QUOTA_ENABLED = decodeString(toXorChars(""));
        PARAM_DOWNLOADS_QUOTA_ENABLED = decodeString(toXorChars(""));
        PARAM_ENABLED = decodeString(toXorChars(""));
        PARAM_DOWNLOADS_QUOTA = decodeString(toXorChars(""));
        PARAM_UPLOADS_QUOTA_ENABLED = decodeString(toXorChars(""));
        PARAM_SECURED = decodeString(toXorChars(""));
        PARAM_EXPIRES_ON_DATE = decodeString(toXorChars(""));
        PARAM_TRANSFERS_QUOTA = decodeString(toXorChars(""));
        PARAM_PASSWORD_CONFIRM = decodeString(toXorChars(""));
        PARAM_ASSIGN_TO_GROUP = decodeString(toXorChars(""));
        PARAM_ENABLED_EMAIL_FILE_TRANSFER = decodeString(toXorChars(""));
        PARAM_USE_PHONE_AUTH = decodeString(toXorChars(""));
        PARAM_EXPIRATION_DATE = decodeString(toXorChars(""));
        PARAM_ALLOW_PASSWORD_CHANGE = decodeString(toXorChars(""));
        PARAM_PATH = decodeString(toXorChars(""));
        PARAM_TRANSFERS_QUOTA_PERIOD = decodeString(toXorChars(""));
        PARAM_GROUP = decodeString(toXorChars(""));
    }

    public AddUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public boolean isAssignToGroup() {
        return getBooleanParameter(PARAM_ASSIGN_TO_GROUP);
    }

    public String getGroupName() {
        return this.requestContext.getParameter(PARAM_GROUP);
    }

    public boolean isExpiresOnDate() {
        return getBooleanParameter(PARAM_EXPIRES_ON_DATE);
    }

    public Date getExpirationDate(DateFormat dateFormat) throws ParseException {
        return dateFormat.parse(this.requestContext.getParameter(PARAM_EXPIRATION_DATE));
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

    public boolean isUsePhoneAuthentication() {
        return getBooleanParameter(PARAM_USE_PHONE_AUTH);
    }

    public String getRootPath() {
        return this.requestContext.getParameter(PARAM_PATH);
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

    private long getBytesParameter(String str) {
        return getLongParameter(str) * 1048576;
    }

    private long getPeriodParameter(String str) {
        return getLongParameter(str) * 86400000;
    }

    private boolean getBooleanParameter(String str) {
        return this.requestContext.getParameter(str) != null;
    }

    private long getLongParameter(String str) {
        try {
            return Long.parseLong(this.requestContext.getParameter(str));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int length = chars.length;
        if (length < 2) {
            chars[0] = (char) (chars[0] ^ 35);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(chars).intern();
            }
            chars[i] = (char) (chars[i] ^ "Xh5X#".charAt(i % 5));
            i++;
        }
    }
}
