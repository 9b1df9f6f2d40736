package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class AddUserMsg extends AccountMsg {

    private static final String messageName = xorToString(toXorChars(""));
    private static final int BYTES_PER_MB = 0x100000;
    protected static final String PARAM_ASSIGN_TO_GROUP = xorToString(toXorChars(""));
    protected static final String PARAM_GROUP = xorToString(toXorChars(""));
    protected static final String PARAM_LOGIN_REDIRECTION = xorToString(toXorChars(""));
    protected static final String PARAM_EXPIRES_ON_DATE = xorToString(toXorChars(""));
    protected static final String PARAM_EXPIRATION_DATE = xorToString(toXorChars(""));
    protected static final String PARAM_ENABLED = xorToString(toXorChars(""));
    protected static final String PARAM_SECURED = xorToString(toXorChars(""));
    protected static final String PARAM_ALLOW_PASSWORD_CHANGE = xorToString(toXorChars(""));
    protected static final String PARAM_ENABLED_EMAIL_FILE_TRANSFER = xorToString(toXorChars(""));
    protected static final String PARAM_USE_PHONE_AUTH = xorToString(toXorChars(""));
    protected static final String PARAM_PATH = xorToString(toXorChars(""));
    protected static final String PARAM_UPLOADS_QUOTA = xorToString(toXorChars(""));
    protected static final String PARAM_UPLOADS_QUOTA_PERIOD = xorToString(toXorChars(""));
    protected static final String PARAM_UPLOADS_QUOTA_ENABLED = xorToString(toXorChars(""));
    protected static final String PARAM_DOWNLOADS_QUOTA = xorToString(toXorChars(""));
    protected static final String PARAM_DOWNLOADS_QUOTA_PERIOD = xorToString(toXorChars(""));
    protected static final String PARAM_DOWNLOADS_QUOTA_ENABLED = xorToString(toXorChars(""));
    protected static final String PARAM_TRANSFERS_QUOTA = xorToString(toXorChars(""));
    protected static final String PARAM_TRANSFERS_QUOTA_PERIOD = xorToString(toXorChars(""));
    protected static final String PARAM_TRANSFERS_QUOTA_ENABLED = xorToString(toXorChars(""));

    public AddUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    public boolean isAssignToGroup() {
        return getBooleanParameter(PARAM_ASSIGN_TO_GROUP);
    }

    public String getGroupName() {
        return requestContext.getParameter(PARAM_GROUP);
    }

    public String getLoginRedirection() {
        return requestContext.getParameter(PARAM_LOGIN_REDIRECTION);
    }

    public boolean isExpiresOnDate() {
        return getBooleanParameter(PARAM_EXPIRES_ON_DATE);
    }

    public Date getExpirationDate(DateFormat sdf)
        throws ParseException {
        return sdf.parse(requestContext.getParameter(PARAM_EXPIRATION_DATE));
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

    // Megabytes to bytes
    private long getBytesParameter(String name) {
        return 0x100000L * getLongParameter(name);
    }

    // Days to milliseconds
    private long getPeriodParameter(String name) {
        return 0x5265c00L * getLongParameter(name);
    }

    private boolean getBooleanParameter(String name) {
        return requestContext.getParameter(name) != null;
    }

    private long getLongParameter(String name) {
        try {
            return Long.parseLong(requestContext.getParameter(name));
        }
        catch (NumberFormatException exc) {
            return -1L;
        }
    }

    @Override
    protected void accept(EventHandler eventhandler) {
        AddUserMsg$Handler handler = (AddUserMsg$Handler)eventhandler;
        handler.handle(this);
    }

    private static char[] toXorChars(String initial) {
        char chars[] = initial.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3c;
        return chars;
    }

    // Decodes an XOR-obfuscated string constant in place.
    private static String xorToString(char initial[]) {
        for (int i = 0, len = initial.length; i < len; i++) {
            char value = initial[i];
            int key;
            switch(i % 5) {
                case 3: // '\003'
                    key = 38;
                    break;

                case 2: // '\002'
                    key = 9;
                    break;

                case 1: // '\001'
                    key = 114;
                    break;

                case 0: // '\0'
                    key = 51;
                    break;

                case 4: // '\004'
                default:
                    key = 60;
                    break;
            }
            initial[i] = (char)(value ^ key);
        }

        return (new String(initial)).intern();
    }
}
