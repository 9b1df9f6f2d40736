package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.VfsNotFoundException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;

public class FileTagMsg
extends WebMsg {
    private static final String pathParameter;
    private static final String tagsParameter;
    private static final String[] strings;

    public FileTagMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    protected void accept(EventHandler aEventHandler) {
        ((TagUpdateListener)aEventHandler).onTagRequest(this);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return String.format(strings[2], this.getPath(), Arrays.toString(this.getTags()));
    }

    public String[] getTags() {
        String tags = this.requestContext.getParameter(FileTagMsg.tagsParameter);
        return tags != null ? StringTools.split(tags, " ", false) : new String[0];
    }

    public String getPath() {
        return this.requestContext.getParameter(FileTagMsg.pathParameter);
    }

    public VirtualFile getFile() {
        try {
            String fileSystemAttribute = strings[0];
            FileSystem fileSystem = (FileSystem)this.getSession().getAttribute(fileSystemAttribute);
            return fileSystem.resolveRoot(this.getPath());
        }
        catch (VfsNotFoundException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    static {
        String[] decodedStrings = new String[3];
        tagsParameter = FileTagMsg.decodeString(FileTagMsg.toCharBuffer(""));
        pathParameter = FileTagMsg.decodeString(FileTagMsg.toCharBuffer(""));
        decodedStrings[0] = FileTagMsg.decodeString(FileTagMsg.toCharBuffer(""));
        decodedStrings[1] = FileTagMsg.decodeString(FileTagMsg.toCharBuffer(""));
        decodedStrings[2] = FileTagMsg.decodeString(FileTagMsg.toCharBuffer(""));
        strings = decodedStrings;
    }

    // Removes the repeating five-key XOR mask from a string constant.
    private static String decodeString(char[] cArray) {
        for (int i = 0; i < cArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 94;
                    break;
            }
            cArray[i] = (char)(cArray[i] ^ key);
        }
        return new String(cArray).intern();
    }

    private static char[] toCharBuffer(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 94);
        }
        return cArray;
    }
}
