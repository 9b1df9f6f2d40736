package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.util.Collections2;
import com.elrorio.util.StringUtils;

class VirtualPathValidator<T extends BaseUserMsg> extends Validator<T>
{

    VirtualPathValidator(ViewHelper helper)
    {
        super(helper);
    }

    public void validate(AddVirtualPathMsg msg, ResponseResult result)
    {
        assertOperationAllowed(msg, result);
        if(result.isError())
            return;
        String path = msg.getPath();
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(path, result, strings[4]);
        if(result.isError())
            return;
        String normalizedPath = FileSystemPaths.normalize(FileSystemPaths.current(), path);
        Account account = helper.findUser(msg.getUserId());
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertNotNull(normalizedPath, result, strings[4]);
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(!alreadyExists(account, normalizedPath), result, strings[3], path);
        if(result.isError())
            return;
        else
        {
            validatePath(msg, result);
            return;
        }
    }

    public void validate(EditVirtualPathMsg msg, ResponseResult result)
    {
        assertOperationAllowed(msg, result);
        if(result.isError())
            return;
        if(!StringUtils.isNotEmpty(msg.getPathId()))
        {
            result.setText(strings[1], false);
            return;
        }
        Account account = helper.findUser(msg.getUserId());
        VirtualFileDescriptor resource = helper.findResourceById(account.getResources(), msg.getPathId());
        if(resource == null)
        {
            result.setText(strings[1], false);
            return;
        } else
        {
            validatePath(msg, result);
            return;
        }
    }

    public void validate(DeleteVirtualPathMsg msg, ResponseResult result)
    {
        assertOperationAllowed(msg, result);
    }

    public void validate(OrderVirtualPathsMsg msg, ResponseResult result)
    {
        assertOperationAllowed(msg, result);
    }

    public void validate(SetPgpEncryptionMsg msg, ResponseResult result)
    {
        assertOperationAllowed(msg, result);
    }

    @Override
    public void validate(AddUserMsg msg, ResponseResult result)
    {
        assertAdministrationAllowed(result);
        validateRootPath(msg.getRootPath(), result);
        AccountTemplate template = helper.findTemplate(msg.getTemplateId());
        validateTemplateResources(template, result);
    }

    private void validateRootPath(String path, ResponseResult result)
    {
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(path, result, strings[4]);
        validatePathRestriction(path, result);
        if(helper.getDefaultRoot().remote)
            validateRemotePath(path, result);
    }

    private void validateTemplateResources(AccountTemplate template, ResponseResult result)
    {
        int controlFlag = ViewHelper.controlFlag;
        if(template == null)
            return;
        VirtualFileDescriptor[] resources = template.getResources();
        int length = resources.length;
        int i = 0;
        while(i < length)
        {
            if(resources[i] instanceof VirtualRemoteFileDescriptor)
            {
                com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(helper.isResourceMappingAllowed(), result, strings[0]);
                if(controlFlag == 0)
                    return;
            }
            i++;
            if(controlFlag != 0)
                break;
        }
    }

    private void validatePath(AddVirtualPathMsg msg, ResponseResult result)
    {
        if(msg.isLocalFile())
        {
            validateLocalPath(msg.getRealPath(), result);
            if(ViewHelper.controlFlag == 0)
                return;
        }
        if(msg.isRemoteFile())
            validateRemotePath(msg.getResource(), result);
    }

    private void validateLocalPath(String path, ResponseResult result)
    {
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(path, result, strings[6]);
        validatePathRestriction(path, result);
    }

    private void validateRemotePath(String resource, ResponseResult result)
    {
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(helper.isResourceMappingAllowed(), result, strings[0]);
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsValid(resource, result, strings[2]);
        validatePathRestriction(resource, result);
    }

    private void validatePathRestriction(String path, ResponseResult result)
    {
        DomainAdministration admin = helper.getAccount() == null ? null : helper.getAccount().getAdministration();
        if(admin != null && admin.getRestrictDir() != null)
        {
            String restrictDir = admin.getRestrictDir();
            com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(isSuccessor(restrictDir, path), result, strings[5], restrictDir);
        }
    }

    @Override
    protected void assertOperationAllowed(BaseUserMsg userMsg, ResponseResult result)
    {
        if(!isAdministrationAllowed() || userMsg.getUserId() == null || helper.findUser(userMsg.getUserId()) == null)
            result.setText(strings[7], false);
    }

    protected void assertOperationAllowed(SetPgpEncryptionMsg userMsg, ResponseResult result)
    {
        assertOperationAllowed(((BaseUserMsg) (userMsg)), result);
        if(userMsg.isSystemKeySelected() && !helper.isSystemPgpKeyAssignmentAllowed())
            result.setText(strings[1], false);
    }

    private boolean alreadyExists(Account account, String path)
    {
        return account != null && path != null && Collections2.find(account.getResources(), new ResourceVO.PathFinder(path), null) != null;
    }

    private boolean isSuccessor(String dir, String path)
    {
        return dir == null || FileSystemPaths.normalize(FileSystemPaths.current(), path).startsWith(FileSystemPaths.normalize(FileSystemPaths.current(), dir));
    }

    private static final String strings[];

    // Decodes the string table.
    static
    {
        String[] table = new String[8];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int nextCase = -1;
        outer: while (true) {
            int currentCase = nextCase;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int decoded;
            if (length <= 1) {
                decoded = 0;
            } else {
                decoded = 1;
            }
            while (true) {
                if (decoded == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 121;
                                break;
                            case 1:
                                key = 108;
                                break;
                            case 2:
                                key = 35;
                                break;
                            case 3:
                                key = 18;
                                break;
                            default:
                                key = 22;
                                break;
                        }
                        work[at] = (char) (c ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    decoded = 1;
                    continue;
                }
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int at = limit;
                    switch (currentCase) {
                        case 0:
                            target[index] = value;
                            target = table;
                            index = 2;
                            encoded = "";
                            nextCase = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = table;
                            index = 3;
                            encoded = "";
                            nextCase = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = table;
                            index = 4;
                            encoded = "";
                            nextCase = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = table;
                            index = 5;
                            encoded = "";
                            nextCase = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = table;
                            index = 6;
                            encoded = "";
                            nextCase = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = table;
                            index = 7;
                            encoded = "";
                            nextCase = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            strings = table;
                            break outer;
                        default:
                            target[index] = value;
                            target = table;
                            index = 1;
                            encoded = "";
                            nextCase = 0;
                            continue outer;
                    }
                }
                decoded = 0;
            }
        }
    }
}
