package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class AddUserMsg extends AccountMsg {
    private static final String msgName = decodeString(encodeChars(""));

    public static final String PARAM_ASSIGN_TO_GROUP = decodeString(encodeChars(""));
    public static final String PARAM_GROUP = decodeString(encodeChars(""));
    public static final String PARAM_EXPIRES_ON_DATE = decodeString(encodeChars(""));
    public static final String PARAM_EXPIRATION_DATE = decodeString(encodeChars(""));
    public static final String PARAM_ENABLED = decodeString(encodeChars(""));
    public static final String PARAM_PASSWORD_CONFIRM = decodeString(encodeChars(""));
    public static final String PARAM_SECURED = decodeString(encodeChars(""));
    public static final String PARAM_ALLOW_PASSWORD_CHANGE = decodeString(encodeChars(""));
    public static final String PARAM_ENABLED_EMAIL_FILE_TRANSFER = decodeString(encodeChars(""));
    public static final String PARAM_USE_PHONE_AUTH = decodeString(encodeChars(""));
    public static final String PARAM_PATH = decodeString(encodeChars(""));
    public static final String PARAM_UPLOADS_QUOTA_ENABLED = decodeString(encodeChars(""));
    public static final String PARAM_UPLOADS_QUOTA = decodeString(encodeChars(""));
    public static final String PARAM_UPLOADS_QUOTA_PERIOD = decodeString(encodeChars(""));
    public static final String PARAM_DOWNLOADS_QUOTA_ENABLED = decodeString(encodeChars(""));
    public static final String PARAM_DOWNLOADS_QUOTA = decodeString(encodeChars(""));
    public static final String PARAM_DOWNLOADS_QUOTA_PERIOD = decodeString(encodeChars(""));
    public static final String PARAM_TRANSFERS_QUOTA_ENABLED = decodeString(encodeChars(""));
    public static final String PARAM_TRANSFERS_QUOTA = decodeString(encodeChars(""));
    public static final String PARAM_TRANSFERS_QUOTA_PERIOD = decodeString(encodeChars(""));

    private static final int BYTES_PER_MB = 1024 * 1024;

    public AddUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return msgName;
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

    // Parameter is given in megabytes
    private long getBytesParameter(String key) {
        return getLongParameter(key) * BYTES_PER_MB;
    }

    // Parameter is given in days, result is in milliseconds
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
        ((AddUserMsg$Handler) handler).handle(this);
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'W';
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key
    private static String decodeString(char[] chars) {
        char[] data = chars;
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ switch (i % 5) {
                case 0 -> 21;
                case 1 -> 103;
                case 2 -> 41;
                case 3 -> 27;
                default -> 87;
            });
        }
        return new String(data).intern();
    }
}
