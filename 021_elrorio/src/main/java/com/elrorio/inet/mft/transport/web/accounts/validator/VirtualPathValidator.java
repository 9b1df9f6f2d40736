package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.mft.common.UserPathFilter;
import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.accounts.AddVirtualPathMsg;
import com.elrorio.inet.mft.transport.web.accounts.EditVirtualPathMsg;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.StringFilter$ProcessException;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;

public class VirtualPathValidator implements Validator {

    private String login;
    private VirtualFileDescriptor[] resources;
    private String restrictDir;
    private boolean allowProxyMapping;

    private static final String[] errorKeys;

    static {
        errorKeys = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };
    }

    public VirtualPathValidator(String login, String restrictDir, boolean allowProxyMapping) {
        this(login, new VirtualFileDescriptor[0], restrictDir, allowProxyMapping);
    }

    public VirtualPathValidator(String login, VirtualFileDescriptor[] resources, String restrictDir, boolean allowProxyMapping) {
        Assert.notNull(login);
        this.login = login;
        Assert.notNull(resources);
        this.resources = resources;
        this.restrictDir = restrictDir;
        this.allowProxyMapping = allowProxyMapping;
    }

    public void validate(WebMsg msg, ResponseResult result) {
        if(msg instanceof EditVirtualPathMsg) {
            validate((EditVirtualPathMsg)msg, result);
            return;
        }
        if(msg instanceof AddVirtualPathMsg) {
            validate((AddVirtualPathMsg)msg, result);
            return;
        }
        throw new IllegalArgumentException(errorKeys[6] + msg);
    }

    public void validate(AddVirtualPathMsg msg, ResponseResult result) {
        String path = msg.getPath();
        if (!StringTools.isValidString(path)) {
            result.setErrorKey(errorKeys[1]);
            return;
        }
        if (findDescriptor(path, resources) != null) {
            result.setErrorKey(errorKeys[0], path);
            return;
        }
        validatePath(msg, result);
    }

    public void validate(EditVirtualPathMsg msg, ResponseResult result) {
        validatePath(msg, result);
    }

    public void validateRealPath(String realPath, AccountMsg msg, ResponseResult result) {
        if (!StringTools.isValidString(realPath)){
            result.setErrorKey(errorKeys[3]);
            return;
        }

        String filteredPath = resolveLocalPath(realPath, msg);
        if (filteredPath == null) {
            result.setErrorKey(errorKeys[3]);
            return;
        }
        String filteredRestrictDir = resolveLocalPath(restrictDir, msg);
        if(filteredRestrictDir == null) {
            if (restrictDir != null) result.setErrorKey(errorKeys[2], restrictDir);
            return;
        }

        // the path must be the restricted directory itself or lie below it
        String restrictPrefix = filteredRestrictDir.endsWith(File.separator)
                ? filteredRestrictDir : filteredRestrictDir + File.separator;
        if (!filteredPath.equals(filteredRestrictDir) && !filteredPath.startsWith(restrictPrefix)) {
            result.setErrorKey(errorKeys[2], restrictDir);
        }
    }

    private void validatePath(AddVirtualPathMsg msg, ResponseResult result) {
        if (msg.isRealPath()) {
            validateRealPath(msg.getRealPath(), msg, result);
        } else {
            if (!StringTools.isValidString(msg.getResource())) {
                result.setErrorKey(errorKeys[4]);
                return;
            }
            if (!allowProxyMapping) {
                result.setErrorKey(errorKeys[5]);
            }
        }
    }

    private VirtualFileDescriptor findDescriptor(String path, VirtualFileDescriptor[] resources) {
        for (VirtualFileDescriptor res : resources) {
            if (res.getPath().equals(path)) return res;
        }
        return null;
    }

    private String resolveLocalPath(String path, AccountMsg msg){
        if (path == null) return null;
        String filteredPath = null;
        try {
            UserPathFilter userPathFilter = new UserPathFilter(msg.getDomain().getName(), login);
            filteredPath = userPathFilter.apply(path);
            return new File(filteredPath).getCanonicalPath();
        } catch (StringFilter$ProcessException ignore) {
        } catch (IOException e) {
        }
        return null;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    // Decodes an entry of the obfuscated string table
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
