package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.collections.Algorithms;

class VirtualPathValidator<T extends BaseUserMsg> extends Validator<T> {
    
    private static final String errorMessages[] = new String[] {
        decodeString(toXorChars("")) , 
        decodeString(toXorChars("")) , 
        decodeString(toXorChars("")) , 
        decodeString(toXorChars("")) , 
        decodeString(toXorChars("")) , 
        decodeString(toXorChars("")) , 
        decodeString(toXorChars(""))};

    VirtualPathValidator(ViewHelper helper) {
        super(helper);
    }

    public void validate(AddVirtualPathMsg msg, ResponseResult res) {
        assertOperationAllowed(msg, res);
        String path = msg.getPath();
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(path, res, errorMessages[1]);
        if (res.isError()) {
            return;
        }
        String resolved = PathUtils.resolvePath(PathUtils.emptyPath(), path);
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertNotNull(resolved, res, errorMessages[1]);
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(!containsPath(resolved), res, errorMessages[0], path);
        validatePath(msg, res);
    }

    public void validate(EditVirtualPathMsg msg, ResponseResult res) {
        assertOperationAllowed(msg, res);
        validatePath(msg, res);
    }

    public void validate(DeleteVirtualPathMsg msg, ResponseResult res) {
        assertOperationAllowed(msg, res);
    }

    public void validate(OrderVirtualPathsMsg msg, ResponseResult res) {
        assertOperationAllowed(msg, res);
    }

    /**
     * Validates <code>AddUserMsg</code> class input fields. 
     *
     * @param msg      a msg to be validated
     * @param response the result that receives validation errors
     */
    @Override
    public void validate(AddUserMsg msg, ResponseResult response) {
        assertOperationAllowed(msg, response);
        String username = msg.getRootPath();
        String restrictDir = helper.getDefaultRootPath();
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(username, response, errorMessages[1]);
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(isSuccessor(restrictDir, username), response, errorMessages[2], restrictDir);
    }
    

    private void validatePath(AddVirtualPathMsg msg, ResponseResult res) {
        if (msg.isLocalFile()) {
            String restrictDir = helper.getDefaultRootPath(); 
            String realPath = msg.getRealPath();
            com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(realPath, res, errorMessages[3]);
            com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(isSuccessor(restrictDir, realPath), res, errorMessages[2], restrictDir);
        } else if (msg.isRemoteFile()) {
            com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(helper.isResourceMappingAllowed(), res, errorMessages[4]);
            com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(msg.getResource(), res, errorMessages[5]);        
        }        
    }
     
    private void assertOperationAllowed(EditVirtualPathMsg msg, ResponseResult res) {
        super.assertOperationAllowed(msg, res);

        VirtualFileDescriptor descriptor = helper.findResource(helper.getManagedAccount(), msg.getPathId());
        if (descriptor == null) {
            res.setText(errorMessages[6], false);
        }
    }
    
    private void assertOperationAllowed(DeleteVirtualPathMsg msg, ResponseResult res) {
        super.assertOperationAllowed(msg, res);
        if (!WebTools.isForwardRequest(msg.getRequest())) {
            res.setText(errorMessages[6], false);
        }        
    }
    
    
    private boolean containsPath(String resolved) {
        Account managed = helper.getManagedAccount();
        return managed != null && resolved != null && Algorithms.find(managed.getResources(), new ResourceVO.PathFinder(resolved), null) != null;
    }     
    
    private boolean isSuccessor(String d1, String d2) {
        return d1 == null || PathUtils.resolvePath(PathUtils.emptyPath(), d2).startsWith(PathUtils.resolvePath(PathUtils.emptyPath(), d1));
    }
    
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '$';
        }
        return chars;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; len > i; i++) {
            cs[i] ^= (char)(i % 5 == 0 ? 
                    '\032' : (i % 5 == 1 ? 
                        '6' : (i % 5 == 2 ? 
                            '\004' : (i % 5 == 3 ? 
                                'Z' : '$'))));
        }

        return new String(cs).intern();
    }
}
