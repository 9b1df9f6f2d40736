/*
 * Reads the form that adds a virtual path to an account: the path, its real location or resource,
 * a path type, and a set of permission checkboxes. Each permission is a boolean set by the
 * presence of its short parameter name, so an unchecked box, which is not submitted, reads as
 * false. The resources list is split with the pipe pattern shared with EditUserMsg.
 * EditVirtualPathMsg extends it with the same getters.
 */
package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class AddVirtualPathMsg extends AccountMsg {

    public static final String PARAM_PATH                          = "path";
    public static final String PARAM_REAL_PATH                     = "realpath";
    public static final String PARAM_RESOURCE                      = "resource";
    public static final String PARAM_PATH_TYPE                     = "pathtype";
    /**
     * Only this exact pathtype value selects a real path; any other value or no value counts as
     * not real.
     */
    public static final String PATH_TYPE_REAL                      = "real";

    /**
     * Short parameter names for the permission checkboxes; each is read only by presence.
     */
    public static final String PARAM_FILE_DOWNLOADING_ALLOWED      = "df";
    public static final String PARAM_FILE_UPLOADING_ALLOWED        = "uf";
    public static final String PARAM_FILE_DELETION_ALLOWED         = "fd";
    public static final String PARAM_FILE_APPENDING_ALLOWED        = "fa";
    public static final String PARAM_FILE_LISTING_ALLOWED          = "fl";
    public static final String PARAM_DIR_MAKING_ALLOWED            = "dm";
    public static final String PARAM_DIR_DELETION_ALLOWED          = "dd";
    public static final String PARAM_DIR_LISTING_ALLOWED           = "dl";
    public static final String PARAM_SUBDIR_BROWSING_ALLOWED       = "db";
    public static final String PARAM_SECURED                       = "secured";
    public static final String PARAM_DENIED                        = "denied";
    public static final String PARAM_CREATE_IF_NOT_EXISTS          = "createifnotexists";

    public AddVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getName() {
        return "WEB_ADD_VIRTUAL_PATH";
    }

    public String[] getActualPaths() {
        String paths =  requestContext.getParameter("resources");
        // Example: a|b|c gives three entries; Pattern.split drops trailing empty pieces, so a|b|
        // gives two. Unlike EditUserMsg.getPaths, an absent parameter yields null, so callers must
        // check for it.
        return paths != null ? EditUserMsg.DELIM_PATTERN.split(paths) : null;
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
        // The constant is the receiver of equals, so a missing pathtype gives false instead of a
        // NullPointerException.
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

    /**
     * Casts to this class's Handler; EditVirtualPathMsg overrides it so its handlers get the
     * subtype.
     */
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private boolean getBooleanParameter(String param) {
        // Same presence rule as in AddUserMsg: any submitted value, including false, counts as
        // true.
        return requestContext.getParameter(param) != null;
    }

    /**
     * Implemented by receivers of add-virtual-path messages.
     */
    public static interface Handler extends EventHandler {

        public void handle(AddVirtualPathMsg msg);

    }
}
