package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddUserMsg extends BaseUserMsg<Validator<? extends AddUserMsg>> {

    private final static String[] strings;
    private final static String DATE_FORMAT_PATTERN;

    public AddUserMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[17];
    }

    public String getTemplateId() {
        return requestContext.getParameter(strings[26], null);
    }

    public boolean isTemplateUpdate() {
        return requestContext.getParameterBoolean(strings[33]);
    }

    public String getLogin() {
        return requestContext.getParameter(strings[28], "");
    }

    public String getUsername() {
        return requestContext.getParameter(strings[10], "");
    }

    public char[] getPassword() {
        return requestContext.getParameter(strings[32], "").toCharArray();
    }

    public String getEmail() {
        return requestContext.getParameter(strings[19], null);
    }

    public String getCompany() {
        return requestContext.getParameter(strings[27], null);
    }

    public String getPhoneCode() {
        return requestContext.getParameter(strings[9], null);
    }

    public String getPhoneNumber() {
        return requestContext.getParameter(strings[13], null);
    }

    public String getPhoneExtension() {
        return requestContext.getParameter(strings[18], null);
    }

    public String[] getGroups() {
        if (!requestContext.getParameterBoolean(strings[29])) {
            return new String[]{};
        }
        return requestContext.getParameters(strings[30], new String[0]);
    }

    public String getLoginRedirection() {
        return requestContext.getParameter(strings[25]);
    }

    public boolean isExpiresOnDate() {
        return requestContext.getParameterBoolean(strings[0]);
    }

    public String getDateFormatPattern() {
        return requestContext.getParameter(strings[8], DATE_FORMAT_PATTERN);
    }

    public Date getExpirationDate() {
        if (!requestContext.getParameterBoolean(strings[0])) {
            return null;
        }

        String dateString = requestContext.getParameter(strings[6], "");
        String dateFormatPattern = getDateFormatPattern();

        try {
            return new SimpleDateFormat(dateFormatPattern).parse(dateString);
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public boolean isEnabled() {
        return requestContext.getParameterBoolean(strings[34]);
    }

    public boolean isSecured() {
        return requestContext.getParameterBoolean(strings[15]);
    }

    public boolean isAllowedPasswordChange() {
        return requestContext.getParameterBoolean(strings[5]);
    }

    public boolean isEnabledEmailFileTransfer() {
        return requestContext.getParameterBoolean(strings[2]);
    }

    public boolean isUsePhoneAuthentication() {
        return requestContext.getParameterBoolean(strings[24]);
    }

    public String getRootPath() {
        return requestContext.getParameter(strings[14], "");
    }

    public boolean isUploadsQuotaEnabled() {
        return requestContext.getParameterBoolean(strings[7]);
    }

    public long getMaxUploadsBytes() {
        return requestContext.getParameterLong(strings[4], -1);
    }

    public long getUploadsResetPeriod() {
        return requestContext.getParameterLong(strings[21], -1);
    }

    public boolean isDownloadsQuotaEnabled() {
        return requestContext.getParameterBoolean(strings[22]);
    }

    public long getMaxDownloadsBytes() {
        return requestContext.getParameterLong(strings[12], -1);
    }

    public long getDownloadsResetPeriod() {
        return requestContext.getParameterLong(strings[23], -1);
    }

    public boolean isTransfersQuotaEnabled() {
        return requestContext.getParameterBoolean(strings[20]);
    }

    public long getMaxTransfersBytes() {
        return requestContext.getParameterLong(strings[1], -1);
    }

    public long getTransfersResetPeriod() {
        return requestContext.getParameterLong(strings[16], -1);
    }

    public boolean isMaxUploadsPerSessionEnabled() {
        return requestContext.getParameterBoolean(strings[11]);
    }

    public int getMaxUploadsPerSession() {
        return requestContext.getParameterInt(strings[3], -1);
    }

    public boolean isMaxDownloadsPerSessionEnabled() {
        return requestContext.getParameterBoolean(strings[35]);
    }

    public int getMaxDownloadsPerSession() {
        return requestContext.getParameterInt(strings[31], -1);
    }

    @Override
    protected void accept(EventHandler that) {
        ((Handler) that).handle(this);
    }

    @Override
    protected void validate(Validator<? extends AddUserMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    public static interface Handler extends EventHandler {

        void handle(AddUserMsg that);
    }

    static {
        DATE_FORMAT_PATTERN = decodeString(seedChars(""));
        strings = new String[] {
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars(""))
        };
    }

    private static char[] seedChars(String seed) {
        char[] chars = seed.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 113;
                    break;
                case 1:
                    xor = 7;
                    break;
                case 2:
                    xor = 85;
                    break;
                case 3:
                    xor = 36;
                    break;
                default:
                    xor = 21;
                    break;
            }
            chars[i] ^= xor;
        }
        return new String(chars).intern();
    }
}
