package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.inet.mft.transport.web.accounts.AccountMsg;
import com.elrorio.inet.mft.transport.web.accounts.AddVirtualPathMsg;
import com.elrorio.inet.mft.transport.web.accounts.EditVirtualPathMsg;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.io.File;
import java.io.IOException;

/**
 * Virtual path validator.
 */
public class VirtualPathValidator implements Validator {

    private String login;
    private String restrictDir;
    private boolean allowProxyMapping;
    private VirtualFileDescriptor[] resources;

    private static final String[] errorKeys = {
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked("")),
        unmaskToString(toCharArrayMasked(""))
    };

    public VirtualPathValidator(String login, String restrictDir, boolean allowProxyMapping) {
        Assert.notNull(login);
        this.login = login;
        this.restrictDir = restrictDir;
        this.allowProxyMapping = allowProxyMapping;
    }

    public VirtualPathValidator(Account account, String restrictDir, boolean allowProxyMapping) {
        this(account.getLogin(), restrictDir, allowProxyMapping);
        VirtualFileDescriptor[] _resources = account.getResources();
        Assert.notNull(_resources);
        this.resources = _resources;
    }

    public void validate(WebMsg msg, ResponseResult result) {
        throw new UnsupportedOperationException(msg.toString());
    }

    public void validate(AddVirtualPathMsg msg, ResponseResult result) {
        String path = msg.getPath();
        if (!StringTools.isValidString(path)) {
            result.setErrorKey(errorKeys[3]);
            return;
        }
        if (findDescriptor(path, resources) != null) {
            result.setErrorKey(errorKeys[2], path);
            return;
        }
        validatePath(msg, result);
    }

    public void validate(EditVirtualPathMsg msg, ResponseResult result) {
        validatePath(msg, result);
    }

    public void validateRealPath(String realPath, AccountMsg msg, ResponseResult result) {
        if (!StringTools.isValidString(realPath)) {
            result.setErrorKey(errorKeys[1]);
            return;
        }
        File file = resolveLocalFile(realPath, msg);
        if (file == null) {
            result.setErrorKey(errorKeys[1]);
            return;
        }
        if (isRestrictedPath(resolveLocalFile(restrictDir, msg), file)) {
            result.setErrorKey(errorKeys[0], restrictDir);
            return;
        }
    }

    private void validatePath(AddVirtualPathMsg msg, ResponseResult result) {
        if (msg.isRealPath()) {
            validateRealPath(msg.getRealPath(), msg, result);
            return;
        }
        if (!StringTools.isValidString(msg.getResource())) {
            result.setErrorKey(errorKeys[4]);
            return;
        }
        if (!allowProxyMapping) {
            result.setErrorKey(errorKeys[5]);
            return;
        }
    }

    // True when the file does not lie inside the restricted directory, or a restricted directory is set but could not be resolved.
    private boolean isRestrictedPath(File restrictDir, File file) {
        if (restrictDir == null || restrictDir.equals(file))
            return restrictDir == null && this.restrictDir != null;

        File parent = file.getParentFile();
        return parent == null ? true : isRestrictedPath(restrictDir, parent);
    }

    private VirtualFileDescriptor findDescriptor(String path, VirtualFileDescriptor[] resources) {
        for (VirtualFileDescriptor d : resources) {
            if (d.getPath().equals(path))
                return d;
        }
        return null;
    }

    private File resolveLocalFile(String realPath, AccountMsg msg) {
        if (realPath == null)
            return null;

        try {
            String trueRealPath = (String) VariableNames.create(msg.getDomain().getName(), login, (String) null).evaluate(realPath);
            return new File(trueRealPath).getCanonicalFile();
        } catch (IOException e) {
            return null;
        }
    }

    // Decodes an obfuscated string constant.
    private static char[] toCharArrayMasked(String source) {
        char[] array = source.toCharArray();

        if (array.length < 2) {
            array[0] ^= (char) 99;
        }

        return array;
    }

    private static String unmaskToString(char[] array) {
        for (int i = 0, len = array.length; i < len; i++) {
            array[i] ^= "xqH\u000bc".toCharArray()[i % "xqH\u000bc".length()];
        }

        return new String(array).intern();
    }
}
