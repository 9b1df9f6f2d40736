package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class AddVirtualPathMsg extends AccountMsg {
    public static final String PARAM_PATH = decodeString(encodeChars(""));
    public static final String PARAM_PATH_TYPE = decodeString(encodeChars(""));
    public static final String PATH_TYPE_REAL = decodeString(encodeChars(""));
    public static final String PARAM_REAL_PATH = decodeString(encodeChars(""));
    public static final String PARAM_RESOURCE = decodeString(encodeChars(""));
    public static final String PARAM_CREATE_IF_NOT_EXISTS = decodeString(encodeChars(""));

    public static final String PARAM_SECURED = decodeString(encodeChars(""));
    public static final String PARAM_DENIED = decodeString(encodeChars(""));
    public static final String PARAM_FILE_UPLOADING_ALLOWED = decodeString(encodeChars(""));
    public static final String PARAM_FILE_DELETION_ALLOWED = decodeString(encodeChars(""));
    public static final String PARAM_FILE_DOWNLOADING_ALLOWED = decodeString(encodeChars(""));
    public static final String PARAM_FILE_LISTING_ALLOWED = decodeString(encodeChars(""));
    public static final String PARAM_FILE_APPENDING_ALLOWED = decodeString(encodeChars(""));
    public static final String PARAM_DIR_LISTING_ALLOWED = decodeString(encodeChars(""));
    public static final String PARAM_SUBDIR_BROWSING_ALLOWED = decodeString(encodeChars(""));
    public static final String PARAM_DIR_DELETION_ALLOWED = decodeString(encodeChars(""));
    public static final String PARAM_DIR_MAKING_ALLOWED = decodeString(encodeChars(""));
    private static final String[] strings = new String[]{decodeString(encodeChars("")), decodeString(encodeChars(""))};

    public AddVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    public String[] getActualPaths() {
        String parameter = requestContext.getParameter(strings[0]);
        return parameter != null ? EditUserMsg.DELIM_PATTERN.split(parameter) : null;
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

    @Override
    protected void accept(EventHandler handler) {
        ((AddVirtualPathMsg$Handler) handler).handle(this);
    }

    private boolean getBooleanParameter(String key) {
        return requestContext.getParameter(key) != null;
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '?';
        return chars;
    }

    // Decodes an obfuscated string constant with a rotating XOR key
    private static String decodeString(char[] chars) {
        char[] data = chars;
        for (int i = 0, len = data.length; i < len; i++) {
            data[i] = (char) (data[i] ^ switch (i % 5) {
                case 0 -> 32;
                case 1 -> 65;
                case 2 -> 3;
                case 3 -> 94;
                default -> 63;
            });
        }
        return new String(data).intern();
    }
}
