package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class AddVirtualPathMsg extends BaseVirtualPathMsg<VirtualPathValidator<? extends AddVirtualPathMsg>> {

    private final static String[] strings;

    public AddVirtualPathMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[20];
    }

    public String getPath() {
        return requestContext.getParameter(strings[15], "");
    }

    public String getRealPath() {
        return requestContext.getParameter(strings[10], "");
    }

    public String getResource() {
        return requestContext.getParameter(strings[6], "");
    }

    public boolean isLocalFile() {
        return strings[0].equals(
            requestContext.getParameter(strings[1]));
    }

    public boolean isRemoteFile() {
        return strings[6].equals(
            requestContext.getParameter(strings[1]));
    }

    public boolean isCreateIfNotExists() {
        return requestContext.getParameterBoolean(strings[5]);
    }

    public boolean isIndexable() {
        return requestContext.getParameterBoolean(strings[19]);
    }

    public boolean isPgpEncryptUploads() {
        return requestContext.getParameterBoolean(strings[9]);
    }

    public boolean isDlpEnabled() {
        return requestContext.getParameterBoolean(strings[8]);
    }

    public boolean isFileDownloadingAllowed() {
        return requestContext.getParameterBoolean(strings[11]);
    }

    public boolean isFileUploadingAllowed() {
        return requestContext.getParameterBoolean(strings[14]);
    }

    public boolean isFileDeletionAllowed() {
        return requestContext.getParameterBoolean(strings[7]);
    }

    public boolean isFileAppendingAllowed() {
        return requestContext.getParameterBoolean(strings[12]);
    }

    public boolean isFileRenamingAllowed() {
        return requestContext.getParameterBoolean(strings[4]);
    }

    public boolean isFileListingAllowed() {
        return requestContext.getParameterBoolean(strings[3]);
    }

    public boolean isDirectoriesListingAllowed() {
        return requestContext.getParameterBoolean(strings[18]);
    }

    public boolean isDirectoryMakingAllowed() {
        return requestContext.getParameterBoolean(strings[2]);
    }

    public boolean isDirectoryDeletionAllowed() {
        return requestContext.getParameterBoolean(strings[16]);
    }

    public boolean isSubDirectoriesBrowsingAllowed() {
        return requestContext.getParameterBoolean(strings[21]);
    }

    public boolean isSecured() {
        return requestContext.getParameterBoolean(strings[17]);
    }

    public boolean isDenied() {
        return requestContext.getParameterBoolean(strings[13]);
    }

    @Override
    protected void validate(VirtualPathValidator<? extends AddVirtualPathMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler that) {
        ((Handler) that).handle(this);
    }

    public static interface Handler {

        void handle(AddVirtualPathMsg that);
    }

    static {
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
            decodeString(seedChars(""))
        };
    }

    private static char[] seedChars(String seed) {
        char[] chars = seed.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 121;
                    break;
                case 1:
                    xor = 72;
                    break;
                case 2:
                    xor = 64;
                    break;
                case 3:
                    xor = 94;
                    break;
                default:
                    xor = 50;
                    break;
            }
            chars[i] ^= xor;
        }
        return new String(chars).intern();
    }
}
