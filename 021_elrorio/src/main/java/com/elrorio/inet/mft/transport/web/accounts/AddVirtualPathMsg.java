package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class AddVirtualPathMsg extends AccountMsg {

    public static final String PARAM_PATH  = decodeString(toXorChars(""));
    public static final String PARAM_REAL_PATH  = decodeString(toXorChars(""));
    public static final String PARAM_RESOURCE  = decodeString(toXorChars(""));
    public static final String PARAM_PATH_TYPE  = decodeString(toXorChars(""));
    public static final String PATH_TYPE_REAL  = decodeString(toXorChars(""));
    public static final String PARAM_FILE_DOWNLOADING_ALLOWED  = decodeString(toXorChars(""));
    public static final String PARAM_FILE_UPLOADING_ALLOWED  = decodeString(toXorChars(""));
    public static final String PARAM_FILE_DELETION_ALLOWED  = decodeString(toXorChars(""));
    public static final String PARAM_FILE_APPENDING_ALLOWED  = decodeString(toXorChars(""));
    public static final String PARAM_FILE_LISTING_ALLOWED  = decodeString(toXorChars(""));
    public static final String PARAM_DIR_MAKING_ALLOWED  = decodeString(toXorChars(""));
    public static final String PARAM_DIR_DELETION_ALLOWED  = decodeString(toXorChars(""));
    public static final String PARAM_DIR_LISTING_ALLOWED  = decodeString(toXorChars(""));
    public static final String PARAM_SUBDIR_BROWSING_ALLOWED  = decodeString(toXorChars(""));
    public static final String PARAM_SECURED  = decodeString(toXorChars(""));
    public static final String PARAM_DENIED  = decodeString(toXorChars(""));
    public static final String PARAM_CREATE_IF_NOT_EXISTS  = decodeString(toXorChars(""));
    private static final String[] strings = {
              decodeString(toXorChars("")),
              decodeString(toXorChars(""))
    };

    public String[] getActualPaths() {
        final String actualPaths = requestContext.getParameter(strings[1]);
        return actualPaths != null ? EditUserMsg.DELIM_PATTERN.split(actualPaths) : null;
    }

    public AddVirtualPathMsg(final RequestContext context, final ResponseContext response) {
        super(context, response);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    public String getPath() {
        return requestContext.getParameter(PARAM_PATH);
    }

    public String getRealPath() {
        return requestContext.getParameter(PARAM_REAL_PATH);
    }

    public String getResource() {
        return requestContext.getParameter(PARAM_RESOURCE);
    }

    public boolean isRealPath() {
        return PATH_TYPE_REAL.equals(requestContext.getParameter(PARAM_PATH_TYPE));
    }

    public boolean isCreateIfNotExists() {
        return getBooleanParameter(PARAM_CREATE_IF_NOT_EXISTS);
    }

    public boolean isFileDownloadingAllowed() {
        return getBooleanParameter(PARAM_FILE_DOWNLOADING_ALLOWED);
    }

    public boolean isFileUploadingAllowed() {
        return getBooleanParameter(PARAM_FILE_UPLOADING_ALLOWED);
    }

    public boolean isFileDeletionAllowed() {
        return getBooleanParameter(PARAM_FILE_DELETION_ALLOWED);
    }

    public boolean isFileAppendingAllowed() {
        return getBooleanParameter(PARAM_FILE_APPENDING_ALLOWED);
    }

    public boolean isFileListingAllowed() {
        return getBooleanParameter(PARAM_FILE_LISTING_ALLOWED);
    }

    public boolean isDirectoriesListingAllowed() {
        return getBooleanParameter(PARAM_DIR_LISTING_ALLOWED);
    }

    public boolean isDirectoryMakingAllowed() {
        return getBooleanParameter(PARAM_DIR_MAKING_ALLOWED);
    }

    public boolean isDirectoryDeletionAllowed() {
        return getBooleanParameter(PARAM_DIR_DELETION_ALLOWED);
    }

    public boolean isSubdirectoriesBrowsingAllowed() {
        return getBooleanParameter(PARAM_SUBDIR_BROWSING_ALLOWED);
    }

    public boolean isSecured() {
        return getBooleanParameter(PARAM_SECURED);
    }

    public boolean isDenied() {
        return getBooleanParameter(PARAM_DENIED);
    }

    private boolean getBooleanParameter(final String param) {
        return requestContext.getParameter(param) != null;
    }

    @Override
    protected void accept(final EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toXorChars(String clearText) {
        char[] retval = clearText.toCharArray();
        if (retval.length < 2) {
            retval[0] ^= (char)0x13;
        }
        return retval;
    }

    private static String decodeString(char[] xorValue) {
        for (int i = 0, lxorValue = xorValue.length; i < lxorValue; ++i) {
            char ch;

            switch (i % 5) {
                case 0:
                    ch = 0x4e;
                    break;
                case 1:
                    ch = 0x33;
                    break;
                case 2:
                    ch = 0x63;
                    break;
                case 3:
                    ch = 0x3e;
                    break;
                default:
                    ch = 0x13;
                    break;
            };

            xorValue[i] = (char)(xorValue[i] ^ ch);
        }

        return new String(xorValue).intern();
    }

    public interface Handler extends EventHandler {
        void handle(AddVirtualPathMsg event);
    }
}
