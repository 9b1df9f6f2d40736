package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.UserValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class AddUserMsg extends AccountMsg<UserValidator> {

    protected static final String PARAM_ASSIGN_TO_GROUP = decodeToString(maskToChars(""));
    protected static final String PARAM_GROUP = decodeToString(maskToChars(""));

    protected static final String PARAM_EXPIRES_ON_DATE = decodeToString(maskToChars(""));
    protected static final String PARAM_EXPIRATION_DATE = decodeToString(maskToChars(""));

    protected static final String PARAM_ENABLED = decodeToString(maskToChars(""));
    protected static final String PARAM_SECURED = decodeToString(maskToChars(""));
    protected static final String PARAM_ALLOW_PASSWORD_CHANGE = decodeToString(maskToChars(""));
    protected static final String PARAM_ENABLED_EMAIL_FILE_TRANSFER = decodeToString(maskToChars(""));
    protected static final String PARAM_USE_PHONE_AUTH = decodeToString(maskToChars(""));
    protected static final String PARAM_PATH = decodeToString(maskToChars(""));

    protected static final String PARAM_UPLOADS_QUOTA = decodeToString(maskToChars(""));
    protected static final String PARAM_UPLOADS_QUOTA_PERIOD = decodeToString(maskToChars(""));
    protected static final String PARAM_UPLOADS_QUOTA_ENABLED = decodeToString(maskToChars(""));

    protected static final String PARAM_DOWNLOADS_QUOTA = decodeToString(maskToChars(""));
    protected static final String PARAM_DOWNLOADS_QUOTA_PERIOD = decodeToString(maskToChars(""));
    protected static final String PARAM_DOWNLOADS_QUOTA_ENABLED = decodeToString(maskToChars(""));

    protected static final String PARAM_TRANSFERS_QUOTA = decodeToString(maskToChars(""));
    protected static final String PARAM_TRANSFERS_QUOTA_PERIOD = decodeToString(maskToChars(""));
    protected static final String PARAM_TRANSFERS_QUOTA_ENABLED = decodeToString(maskToChars(""));

    protected static final String PARAM_LOGIN_REDIRECTION = decodeToString(maskToChars(""));

    private static final int BYTES_PER_MB = 1024 * 1024;
    private static final String name = decodeToString(maskToChars(""));

    public AddUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void validate(UserValidator validator) {
        validator.validate(this, getResult());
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

    public Date getExpirationDate(DateFormat format) throws ParseException {
        return format.parse(requestContext.getParameter(PARAM_EXPIRATION_DATE));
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

    private long getBytesParameter(String param) {
        return getLongParameter(param) * BYTES_PER_MB;
    }

    private long getPeriodParameter(String param) {
        return getLongParameter(param) * 24 * 60 * 60 * 1000;
    }

    private boolean getBooleanParameter(String name) {
        return requestContext.getParameter(name) != null;
    }

    private long getLongParameter(String param) {
        try {
            return Long.parseLong(requestContext.getParameter(param));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((AddUserMsg$Handler) eventHandler).handle(this);
    }

    private static char[] maskToChars(String in) {
        char[] chars = in.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '9');
        }

        return chars;
    }

    // Reverses the XOR masking of the encoded string constants.
    private static String decodeToString(char[] chars) {
        char c;
        int i;
        int length = chars.length;
        for (i = 0; i < length; i++) {
            char x = (char) (i % 5);

            if (x == 3) {
                c = (char) (chars[i] ^ '\u000b');
            } else if (x == 1) {
                c = (char) (chars[i] ^ '~');
            } else if (x == 2) {
                c = (char) (chars[i] ^ 'g');
            } else if (x == 0) {
                c = (char) (chars[i] ^ 15);
            } else {
                c = (char) (chars[i] ^ '9');
            }

            chars[i] = c;
        }

        return (new String(chars)).intern();
    }
}
