package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.accounts.validator.VirtualPathValidator;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class AddVirtualPathMsg extends AccountMsg<VirtualPathValidator> {

    public static final String PARAM_PATH = decodeToString(maskToChars(""));
    public static final String PARAM_REAL_PATH = decodeToString(maskToChars(""));
    public static final String PARAM_RESOURCE = decodeToString(maskToChars(""));
    public static final String PARAM_PATH_TYPE = decodeToString(maskToChars(""));
    public static final String PATH_TYPE_REAL = decodeToString(maskToChars(""));

    public static final String PARAM_FILE_DOWNLOADING_ALLOWED = decodeToString(maskToChars(""));
    public static final String PARAM_FILE_UPLOADING_ALLOWED = decodeToString(maskToChars(""));
    public static final String PARAM_FILE_APPENDING_ALLOWED = decodeToString(maskToChars(""));
    public static final String PARAM_FILE_DELETION_ALLOWED = decodeToString(maskToChars(""));
    public static final String PARAM_FILE_RENAMING_ALLOWED = decodeToString(maskToChars(""));
    public static final String PARAM_FILE_LISTING_ALLOWED = decodeToString(maskToChars(""));
    public static final String PARAM_DIR_MAKING_ALLOWED = decodeToString(maskToChars(""));
    public static final String PARAM_DIR_DELETION_ALLOWED = decodeToString(maskToChars(""));
    public static final String PARAM_DIR_LISTING_ALLOWED = decodeToString(maskToChars(""));
    public static final String PARAM_SUBDIR_BROWSING_ALLOWED = decodeToString(maskToChars(""));

    public static final String PARAM_SECURED = decodeToString(maskToChars(""));
    public static final String PARAM_DENIED = decodeToString(maskToChars(""));
    public static final String PARAM_CREATE_IF_NOT_EXISTS = decodeToString(maskToChars(""));
    public static final String PARAM_INDEXABLE = decodeToString(maskToChars(""));

    private static final String[] strings = {
            decodeToString(maskToChars("")),
            decodeToString(maskToChars("")),
    };

    public AddVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    public String[] getActualPaths() {
        String param = requestContext.getParameter(strings[1]);

        return param != null ? EditUserMsg.DELIM_PATTERN.split(param) : null;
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
        String pathType = requestContext.getParameter(PARAM_PATH_TYPE);

        return PATH_TYPE_REAL.equals(pathType);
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
    public void validate(VirtualPathValidator validator) {
        validator.validate(this, getResult());
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((AddVirtualPathMsg$Handler) eventHandler).handle(this);
    }

    private boolean getBooleanParameter(String paramName) {
        return requestContext.getParameter(paramName) != null;
    }

    private static char[] maskToChars(String in) {
        char[] chars = in.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0011');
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
                c = (char) (chars[i] ^ '-');
            } else if (x == 1) {
                c = (char) (chars[i] ^ '\u0003');
            } else if (x == 2) {
                c = (char) (chars[i] ^ 'Z');
            } else if (x == 0) {
                c = (char) (chars[i] ^ '\"');
            } else {
                c = (char) (chars[i] ^ '\u0011');
            }

            chars[i] = c;
        }

        return (new String(chars)).intern();
    }

}
