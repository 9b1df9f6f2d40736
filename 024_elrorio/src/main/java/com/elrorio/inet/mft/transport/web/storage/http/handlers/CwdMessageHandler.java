package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CdupMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.vfs.VfsNotFoundException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.CopyEvent;
import com.elrorio.util.StringTools;

public class CwdMessageHandler extends AbstractMessageHandler
    implements CwdMsg.Handler
{


    public void handle(ItemEvent2 event2)
    {
        ConnectionContext context = event2.getItem();
        context.setAttribute(stringTable2[1], CwdMsg.class);
        context.bind(CwdMsg.class, this);
        context.setAttribute(stringTable2[0], CdupMsg.class);
        context.bind(CdupMsg.class, this);
    }

    public void handle(CwdMsg msg)
    {
        ConnectionContext ctx = msg.getContext();
        String path = msg.getPath();
        ResponseResult result = msg.getResult();
        if(StringTools.isValidString(path))
        {
            changeDirectory(ctx, path, result);
            if(AbstractMessageHandler.iterationGuard != 0)
                result.setErrorKey(ERROR_EMPTY_DIR);
        } else
        {
            result.setErrorKey(ERROR_EMPTY_DIR);
        }
        View view = createListView(msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void changeDirectory(ConnectionContext ctx, String path, ResponseResult result)
    {
        try
        {
            FileSystem fs = getVFS(ctx);
            VirtualFile to = fs.resolveRoot(path);
            VirtualFile from = fs.getCurrentRoot();
            checkOperationPermission(fs, to);
            fs.setCurrentRoot(to.getPath());
            (new CopyEvent(ctx, getAccount(ctx), from, to, true)).e();
        }
        catch(SecurityException ex)
        {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        }
        catch(Throwable t)
        {
            result.setErrorKey(ERROR_IO);
        }
    }

    private void checkOperationPermission(FileSystem fs, VirtualFile vf)
        throws VfsNotFoundException
    {
        String path = vf.getPath();
        VirtualFile parentdir = fs.resolveRoot(PathUtils.getParentPath(path));
        if(parentdir != null && !parentdir.getPath().equals(path) && !parentdir.getPermissions().isSubdirectoriesBrowsingAllowed())
            throw new SecurityException();
    }

    private static final String ERROR_EMPTY_DIR = decodeString(encodeChars(""));
    private static final String ERROR_ACCESS_DENIED = decodeString(encodeChars(""));
    private static final String ERROR_IO = decodeString(encodeChars(""));
    private static final String stringTable2[];

    static
    {
        String as[] = new String[2];
        as[0] = decodeString(encodeChars(""));
        as[1] = decodeString(encodeChars(""));
        stringTable2 = as;
    }

    private static char[] encodeChars(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        if (i < 2)
            ac[0] = (char)(ac[0] ^ 0x50);
        return ac;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key
    private static String decodeString(char ac[])
    {
        int i = ac.length;
        int j = 0;
        while (i > j)
        {
            int key;
            switch (j % 5)
            {
            case 0:
                key = 56;
                break;
            case 1:
                key = 4;
                break;
            case 2:
                key = 49;
                break;
            case 3:
                key = 28;
                break;
            default:
                key = 80;
                break;
            }
            ac[j] = (char)(ac[j] ^ key);
            j++;
        }
        return (new String(ac)).intern();
    }
}
