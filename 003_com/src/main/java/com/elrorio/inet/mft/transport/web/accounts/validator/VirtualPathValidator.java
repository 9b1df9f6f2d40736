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
import com.elrorio.util.StringFilter;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;

public class VirtualPathValidator implements Validator {

    private String login;
    private String restrictDir;
    private boolean allowProxyMapping;
    private VirtualFileDescriptor[] resources;

    private static final String[] errorKeys = {
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars(""))
    };

    public VirtualPathValidator(String login, String restrictDir, boolean allowProxyMapping) {
        this(login, new VirtualFileDescriptor[0], restrictDir, allowProxyMapping);
    }

    public VirtualPathValidator(String login, VirtualFileDescriptor[] descriptors, String restrictDir, boolean allowProxyMapping) {
        Assert.notNull(login);
        this.login = login;
        Assert.notNull(descriptors);
        resources = descriptors;
        this.restrictDir = restrictDir;
        this.allowProxyMapping = allowProxyMapping;
    }

    public void validate(WebMsg msg, ResponseResult result) {
        if (msg instanceof EditVirtualPathMsg) {
            validate((EditVirtualPathMsg) msg, result);
            return;
        }
        if (msg instanceof AddVirtualPathMsg) {
            validate((AddVirtualPathMsg) msg, result);
            return;
        }
        throw new IllegalArgumentException(errorKeys[2] + msg);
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
        if (!StringTools.isValidString(realPath)) {
            result.setErrorKey(errorKeys[3]);
            return;
        }
        String item = resolveLocalPath(realPath, msg);
        if (item == null) {
            result.setErrorKey(errorKeys[3]);
            return;
        }
        String parent = resolveLocalPath(restrictDir, msg);
        // the path must be the restricted directory itself or lie below it; an unresolvable one accepts no path
        if (parent == null ? restrictDir != null : !item.equals(parent)
                && !item.startsWith(parent.endsWith(File.separator) ? parent : parent + File.separator)) {
            result.setErrorKey(errorKeys[4], restrictDir);
        }
    }

    private void validatePath(AddVirtualPathMsg msg, ResponseResult result) {
        if (msg.isRealPath()) {
            validateRealPath(msg.getRealPath(), msg, result);
        } else {
            if (!StringTools.isValidString(msg.getResource())) {
                result.setErrorKey(errorKeys[6]);
                return;
            }
            if (!allowProxyMapping) {
                result.setErrorKey(errorKeys[5]);
            }
        }
    }

    private VirtualFileDescriptor findDescriptor(String path, VirtualFileDescriptor[] current) {
        for (VirtualFileDescriptor descriptor : current) {
            if (descriptor.getPath().equals(path)) {
                return descriptor;
            }
        }
        return null;
    }

    private String resolveLocalPath(String path, AccountMsg msg) {
        if (path == null) {
            return null;
        }
        try {
            path = new UserPathFilter(msg.getDomain().getName(), login).apply(path);
            File temp = new File(path);
            return temp.getCanonicalPath();
        } catch (StringFilter.ProcessException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ ')');
        }
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            int k;
            switch (i % 5) {
                case 0:
                    k = 'K';
                    break;
                case 1:
                    k = 'q';
                    break;
                case 2:
                    k = '#';
                    break;
                case 3:
                    k = '\f';
                    break;
                default:
                    k = ')';
                    break;
            }
            chars[i] = (char) (c ^ k);
        }
        return new String(chars).intern();
    }
}
