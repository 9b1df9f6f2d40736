package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class AddVirtualPathMsg extends AccountMsg {

    public static final String PARAM_PATH = decodeString(toXorChars(""));
    public static final String PARAM_REAL_PATH = decodeString(toXorChars(""));

    public static final String PARAM_RESOURCE = decodeString(toXorChars(""));
    public static final String PARAM_PATH_TYPE = decodeString(toXorChars(""));
    public static final String PATH_TYPE_REAL = decodeString(toXorChars(""));

    public static final String PARAM_FILE_DOWNLOADING_ALLOWED = decodeString(toXorChars(""));
    public static final String PARAM_FILE_UPLOADING_ALLOWED = decodeString(toXorChars(""));
    public static final String PARAM_FILE_APPENDING_ALLOWED = decodeString(toXorChars(""));
    public static final String PARAM_FILE_DELETION_ALLOWED = decodeString(toXorChars(""));
    public static final String PARAM_FILE_RENAMING_ALLOWED = decodeString(toXorChars(""));
    public static final String PARAM_FILE_LISTING_ALLOWED = decodeString(toXorChars(""));

    public static final String PARAM_DIR_MAKING_ALLOWED = decodeString(toXorChars(""));
    public static final String PARAM_DIR_DELETION_ALLOWED = decodeString(toXorChars(""));
    public static final String PARAM_DIR_LISTING_ALLOWED = decodeString(toXorChars(""));
    public static final String PARAM_SUBDIR_BROWSING_ALLOWED = decodeString(toXorChars(""));

    public static final String PARAM_SECURED = decodeString(toXorChars(""));
    public static final String PARAM_DENIED = decodeString(toXorChars(""));
    public static final String PARAM_CREATE_IF_NOT_EXISTS = decodeString(toXorChars(""));

    public static final String PARAM_INDEXABLE = decodeString(toXorChars(""));

    private static final String[] encodedStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public AddVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return encodedStrings[1];
    }

    public String[] getActualPaths() {
        String actualPath = requestContext.getParameter(encodedStrings[0]);
        return actualPath != null ? EditUserMsg.DELIM_PATTERN.split(actualPath) : null;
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

    public boolean isIndexable() {
        return getBooleanParameter(PARAM_INDEXABLE);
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

    public boolean isFileRenamingAllowed() {
        return getBooleanParameter(PARAM_FILE_RENAMING_ALLOWED);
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
    protected void accept(EventHandler _handler) {
        ((AddVirtualPathMsg$Handler) _handler).handle(this);
    }

    // A flag parameter counts as set whenever it is present in the request
    private boolean getBooleanParameter(String name) {
        return requestContext.getParameter(name) != null;
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 29;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, length = result.length; i < length; ++i)
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 40 : (i % 5 == 1 ? 85 : (i % 5 == 2 ? 30 : (i % 5 == 3 ? 58 : 29)))));

        return new String(result).intern();
    }

}
