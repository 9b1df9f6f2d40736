/*
 * Validates virtual paths being added to or edited on an account, and the real root paths they map
 * to. A virtual path points either to a real directory or to a resource. A real path is turned
 * into a local path by PathFilter, using the domain name and login, and then into a canonical file
 * path. When a restricted directory is set, the path must lie within it. Errors are recorded on
 * the ResponseResult as message keys.
 */
package com.elrorio.inet.mft.transport.web.accounts.validator;

import com.elrorio.inet.mft.common.PathFilter;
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
	/**
	 * The account's existing virtual paths, used only to reject an added path that exactly matches
	 * one of them.
	 */
	private VirtualFileDescriptor[] resources;

	public VirtualPathValidator(String login, String restrictDir, boolean allowProxyMapping) {
		// No existing resources are given, so the duplicate-path check never finds a match; this
		// form suits callers that only check a root path.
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
        // EditVirtualPathMsg is tested first because it is also an AddVirtualPathMsg; in the other
        // order, edits would hit the duplicate-path check.
        if (msg instanceof EditVirtualPathMsg)
            validate((EditVirtualPathMsg) msg, result);
        else if (msg instanceof AddVirtualPathMsg)
            validate((AddVirtualPathMsg) msg, result);
        else
            throw new IllegalArgumentException("not supported message: " + msg);
	}

	public void validate(AddVirtualPathMsg msg, ResponseResult result) {
		String path = msg.getPath();
		if (!StringTools.isValidString(path)) {
            result.setErrorKey("error.invalid.path");
            return;
		}
		
		if (findDescriptor(path, resources) != null) {
			result.setErrorKey("error.exists.path", path);
			return;
		}
        validatePath(msg, result);
	}

	public void validate(EditVirtualPathMsg msg, ResponseResult result) {
        // Edits skip the emptiness and duplicate checks and only validate where the path points.
        validatePath(msg, result);
	}

    public void validateRealPath(String rootPath, AccountMsg msg, ResponseResult result) {
        if (!StringTools.isValidString(rootPath)) {
            result.setErrorKey("error.invalid.real.path");
            return;
        }
		
		// An unresolvable path gets the same error as an empty one, since resolveLocalPath turns
		// filter and IO failures into null.
		String localRootPath = resolveLocalPath(rootPath, msg);
        if (localRootPath == null) {
            result.setErrorKey("error.invalid.real.path");
            return;
        }

        // If restrictDir is null, no restriction is applied; if it cannot be resolved, no path is accepted.
        String localMemberHome = resolveLocalPath(restrictDir, msg);
        if (localMemberHome != null) {
            // the root path must be the restricted directory itself or lie below it
            String homePrefix = localMemberHome.endsWith(File.separator) ? localMemberHome : localMemberHome + File.separator;
            // Comparing against the prefix with a trailing separator keeps sibling directories
            // out: with a home of /data/a, /data/a/x passes but /data/ab is rejected.
            if (!localRootPath.equals(localMemberHome) && !localRootPath.startsWith(homePrefix)) {
                result.setErrorKey("error.restricted.path", restrictDir);
            }
        } else if (restrictDir != null) {
            result.setErrorKey("error.restricted.path", restrictDir);
        }
	}

    private void validatePath(AddVirtualPathMsg msg, ResponseResult result) {
	    if (msg.isRealPath()) {
            validateRealPath(msg.getRealPath(), msg, result);
        } else {
            String resource = msg.getResource();
            if (!StringTools.isValidString(resource)) {
                result.setErrorKey("error.invalid.resource");
                return;
            }

            // A non-empty resource is still rejected when the owning administration does not allow
            // proxied mapping.
            if (!allowProxyMapping) {
                result.setErrorKey("error.proxy.mappping.not.allowed");
            }
        }
    }
    
    private VirtualFileDescriptor findDescriptor(String path, VirtualFileDescriptor[] virtualPaths) {
		for (int i = 0; i < virtualPaths.length; i++) {
			VirtualFileDescriptor virtualPath = virtualPaths[i];
			if (virtualPath.getPath().equals(path)) {
				return virtualPath;
			}
		}
		return null;
	}

	/**
	 * Returns null for null input or any failure, so callers cannot tell a missing path from a bad
	 * one.
	 */
	private String resolveLocalPath(String rootPath, AccountMsg msg) {
        if (rootPath == null)
            return null;

        try {
            String localRootPath = new PathFilter(msg.getDomain().getName(), login).apply(rootPath);
            // Canonicalising removes "." and ".." segments, so the restricted-directory prefix
            // check compares actual locations rather than the raw text.
            return new File(localRootPath).getCanonicalPath();
        } catch (StringFilter.ProcessException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
	}
}
