package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class AddUserMsg extends AccountMsg {

    public static interface Handler extends EventHandler {

        void handle(AddUserMsg msg);
    }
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
    private static final String displayName = decode(toChars(""));

    static {
        PARAM_PATH = decode(toChars(""));
        PARAM_TRANSFERS_QUOTA = decode(toChars(""));
        PARAM_ASSIGN_TO_GROUP = decode(toChars(""));
        PARAM_EXPIRES_ON_DATE = decode(toChars(""));
        PARAM_UPLOADS_QUOTA = decode(toChars(""));
        PARAM_ENABLED = decode(toChars(""));
        PARAM_UPLOADS_QUOTA_PERIOD = decode(toChars(""));
        PARAM_GROUP = decode(toChars(""));
        PARAM_PASSWORD_CONFIRM = decode(toChars(""));
        PARAM_SECURED = decode(toChars(""));
        PARAM_EXPIRATION_DATE = decode(toChars(""));
        PARAM_TRANSFERS_QUOTA_PERIOD = decode(toChars(""));
        PARAM_ALLOW_PASSWORD_CHANGE = decode(toChars(""));
        PARAM_TRANSFERS_QUOTA_ENABLED = decode(toChars(""));
        PARAM_DOWNLOADS_QUOTA_PERIOD = decode(toChars(""));
        PARAM_UPLOADS_QUOTA_ENABLED = decode(toChars(""));
        PARAM_DOWNLOADS_QUOTA = decode(toChars(""));
        PARAM_USE_PHONE_AUTH = decode(toChars(""));
        PARAM_ENABLED_EMAIL_FILE_TRANSFER = decode(toChars(""));
        PARAM_DOWNLOADS_QUOTA_ENABLED = decode(toChars(""));
    }

    public AddUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return displayName;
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

    public boolean isUsePhoneAuthentication() {
        return getBooleanParameter(PARAM_USE_PHONE_AUTH);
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

    private long getBytesParameter(String key) {
        return getLongParameter(key) * BYTES_PER_MB;
    }

    // the parameter is given in days
    private long getPeriodParameter(String key) {
        return getLongParameter(key) * 86400000L;
    }

    private boolean getBooleanParameter(String key) {
        return requestContext.getParameter(key) != null;
    }

    private long getLongParameter(String key) {
        try {
            return Long.parseLong(requestContext.getParameter(key));
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AddUserMsg.Handler)handler).handle(this);
    }

    // first step of decoding the obfuscated string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
