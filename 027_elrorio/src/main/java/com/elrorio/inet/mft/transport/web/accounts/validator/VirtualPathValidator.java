package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.accounts.AddVirtualPathMsg;
import com.elrorio.inet.mft.transport.web.accounts.EditVirtualPathMsg;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.io.IOException;

/**
 * Validates virtual path properties for entering form
 *
 */
public class VirtualPathValidator implements Validator {

    private String login;
    private String restrictDir;
    private boolean allowProxyMapping;
    private VirtualFileDescriptor[] resources;

    private static final String[] encodedStrings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public VirtualPathValidator(String login, String restrictDir, boolean allowProxyMapping) {
        this(login, new VirtualFileDescriptor[0], restrictDir, allowProxyMapping);
    }

    public VirtualPathValidator(String login, VirtualFileDescriptor[] resources, String restrictDir, boolean allowProxyMapping) {
        boolean flag = PasswordValidator.flag;
        Assert.notNull(login);
        Assert.notNull(resources);
        this.login = login;
        this.resources = resources;
        this.restrictDir = restrictDir;
        this.allowProxyMapping = allowProxyMapping;
        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public void validate(WebMsg msg, ResponseResult result) {
        if (msg instanceof EditVirtualPathMsg) {
            validate((EditVirtualPathMsg) msg, result);
            if (!PasswordValidator.flag) {
                return;
            }
        }
        if (msg instanceof AddVirtualPathMsg) {
            validate((AddVirtualPathMsg) msg, result);
            if (!PasswordValidator.flag) {
                return;
            }
        }

        throw new IllegalArgumentException(encodedStrings[0] + msg);
    }

    public void validate(AddVirtualPathMsg msg, ResponseResult result) {
        String path = msg.getPath();
        if (!StringTools.isValidString(path)) {
            result.setErrorKey(encodedStrings[3]);
        } else if (findDescriptor(path, resources) != null) {
            result.setErrorKey(encodedStrings[4], path);
        } else {
            validatePath(msg, result);
        }
    }

    public void validate(EditVirtualPathMsg msg, ResponseResult result) {
        validatePath(msg, result);
    }

    public void validateRealPath(String rootPath, AccountMsg msg, ResponseResult result) {
        if (!StringTools.isValidString(rootPath)) {
            result.setErrorKey(encodedStrings[2]);
        } else {
            File localFile = resolveLocalFile(rootPath, msg);
            if (localFile == null) {
                result.setErrorKey(encodedStrings[2]);
            } else if (isRestrictedPath(resolveLocalFile(restrictDir, msg), localFile)) {
                result.setErrorKey(encodedStrings[1], restrictDir);
            }
        }
    }

    private void validatePath(AddVirtualPathMsg msg, ResponseResult result) {
        if (msg.isRealPath()) {
            validateRealPath(msg.getRealPath(), msg, result);
            if (!PasswordValidator.flag) {
                return;
            }
        }

        if (!StringTools.isValidString(msg.getResource())) {
            result.setErrorKey(encodedStrings[6]);
        } else if (!allowProxyMapping) {
            result.setErrorKey(encodedStrings[5]);
        }
    }

    private boolean isRestrictedPath(File restrict, File localFile) {
        if (restrict == null || localFile.equals(restrict)) {
            return restrict == null && restrictDir != null;
        }

        File parentFile = localFile.getParentFile();
        return parentFile == null || isRestrictedPath(restrict, parentFile);
    }

    private VirtualFileDescriptor findDescriptor(String path, VirtualFileDescriptor[] descriptors) {
        for (VirtualFileDescriptor descriptor : descriptors) {
            if (descriptor.getPath().equals(path)) {
                return descriptor;
            }

            if (PasswordValidator.flag) {
                break;
            }
        }

        return null;
    }

    private File resolveLocalFile(String rootPath, AccountMsg msg) {
        if (rootPath != null) {
            try {
                rootPath = (String) CredentialEncoder.createPathReplacer(msg.getDomain().getName(), login, (String) null).evaluate(rootPath);
                return new File(rootPath).getCanonicalFile();
            } catch (IOException e) {
                return null;
            }
        }

        return null;
    }

    private static char[] toXorChars(String actual) {
        char[] result = actual.toCharArray();
        if (result.length < 2) {
            result[0] ^= 0x4b;
        }

        return result;
    }

    // XORs each character with a key repeating every five positions
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x19 : (i % 5 == 1 ? 0x78 : (i % 5 == 2 ? 0x48 : (i % 5 == 3 ? 0x57 : 0x4B)))));
        }

        return new String(chars).intern();
    }

}
