package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler4;
import com.elrorio.inet.filetransfer.ParameterMapRequest;
import com.elrorio.inet.filetransfer.EmailConfigurationRequest;
import com.elrorio.inet.filetransfer.ValidationRequest;
import com.elrorio.inet.mft.subsystems.dropzone.web.FormsRequest;
import com.elrorio.inet.mft.subsystems.tagging.web.TagCloud;
import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebFileInfo;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.AutoLogoutToken;
import com.elrorio.inet.mft.transport.web.tokens.SortOrderToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.FileSystem;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractMessageHandler
    implements ConnectionEventHandler4
{
    protected void checkSecurity(VirtualFile vf, HttpServletRequest req)
    {
        if(vf.isReadable() && !req.isSecure())
            throw new SecurityException();
        return;
    }

    protected AbstractMessageHandler()
    {
    }

    protected JstlView createListView(List<WebFileInfo> files, WebMsg msg)
    {
        int guard = AbstractMessageHandler.iterationGuard;
        HttpServletRequest req = msg.getRequest();
        ConnectionContext context = msg.getContext();
        SortOrderToken sotk = getSortOrderToken(req);
        TagCloud cloud = getTagCloud(context, msg.getRequestContext());
        sortFiles(files, sotk);
        JstlView view = new JstlView(stringTable[28]);
        view.addObject(msg.getResult());
        view.addModel(createLoginInfoModel(msg));
        view.addObject(stringTable[23], sotk);
        view.addObject(stringTable[31], getAutoLogoutToken(req));
        view.addObject(stringTable[18], getConnectionTimeout(context));
        view.addObject(stringTable[20], Boolean.valueOf(isEmailFileTransferAllowed(msg)));
        view.addObject(stringTable[34], Boolean.valueOf(isEmailFileTransferEnabled(msg)));
        view.addObject(stringTable[26], Boolean.valueOf(msg.getRequestContext().isAppletUiAllowed()));
        view.addObject(stringTable[33], isShowButtonsShortcuts(context));
        view.addObject(stringTable[25], isShowTransferType(context));
        view.addObject(stringTable[27], isShowSearchForm(context));
        view.addObject(stringTable[24], isTaggingAllowed(context));
        view.addObject(stringTable[22], isDocumentViewerEnabled(context));
        view.addObject(stringTable[32], isUseFlashUploadComponent(context));
        view.addObject(stringTable[30], getWorkingDir(context).getPath());
        view.addObject(stringTable[19], files);
        view.addObject(stringTable[35], cloud.iterator());
        view.addObject(stringTable[21], Integer.valueOf(cloud.getTotalDocuments()));
        view.addObject(stringTable[29], getUploadForms(msg.getRequestContext()));
        if(guard != 0)
            AbstractEvent.guardFlag = !AbstractEvent.guardFlag;
        return view;
    }

    protected View createListView(WebMsg msg)
    {
        int guard = AbstractMessageHandler.iterationGuard;
        ConnectionContext ctx = msg.getContext();
        ResponseResult result = msg.getResult();
        List files = new ArrayList();
        try
        {
            FileSystem vfs = getVFS(ctx);
            VirtualFile rootdir = vfs.getCurrentRoot();
            checkSecurity(rootdir, msg.getRequest());
            files = getDirListing(vfs, rootdir);
        }
        catch(PermissionException ex)
        {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        }
        catch(Throwable t)
        {
            result.setErrorKey(ERROR_IO);
        }
        List webFiles = new ArrayList(files.size());
        for(Iterator i$ = files.iterator(); i$.hasNext();)
        {
            FileInfo fi = (FileInfo)i$.next();
            webFiles.add(new WebFileInfo(fi));
            if(guard != 0)
                break;
        }

        return createListView(webFiles, msg);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg)
    {
        return createLoginInfoModel(msg, isShowAccountLink(msg.getContext()).booleanValue(), false);
    }

    protected Map<String, Object> createLoginInfoModel(WebMsg msg, boolean isAdmin, boolean hasListener)
    {
        int guard = AbstractMessageHandler.iterationGuard;
        ConnectionContext ctx = msg.getContext();
        AuthToken at = msg.getRequestContext().getAuthentication();
        Map map = new HashMap();
        map.put(stringTable[14], at.getDomain());
        map.put(stringTable[13], at.getUsername());
        map.put(stringTable[15], isLoginInfoVisible(ctx));
        map.put(stringTable[10], Boolean.valueOf(isAdmin));
        map.put(stringTable[12], Boolean.valueOf(hasListener));
        map.put(stringTable[11], Boolean.valueOf(true));
        if(AbstractEvent.guardFlag)
        {
            guard++;
            AbstractMessageHandler.iterationGuard = guard;
        }
        return map;
    }

    protected FileSystem getVFS(ConnectionContext context)
    {
        return (FileSystem)context.getAttribute(stringTable[6]);
    }

    protected Account getAccount(ConnectionContext context)
    {
        return (Account)context.getAttribute(stringTable[3]);
    }

    private void sortFiles(List<WebFileInfo> files, SortOrderToken sotk)
    {
        int guard = AbstractMessageHandler.iterationGuard;
        switch(sotk.getColumn())
        {
        default:
            break;

        case 1:
            Collections.sort(files, new WebFileInfo.FilenameComparator());
            if(guard == 0)
                break;
            // fall through

        case 2:
            Collections.sort(files, new WebFileInfo.FileSizeComparator());
            if(guard == 0)
                break;
            // fall through

        case 3:
            Collections.sort(files, new WebFileInfo.FileDateComparator());
            break;
        }
        if(!sotk.isAscending())
        {
            // Directories stay ahead of files; each group is reversed on its own
            int i = 0;
            int n = files.size();
            while(i < n && ((WebFileInfo)files.get(i)).isDirectory())
            {
                i++;
                if(guard != 0)
                    break;
            }
            Collections.reverse(files.subList(0, i));
            Collections.reverse(files.subList(i, files.size()));
        }
    }

    protected List<FileInfo> getDirListing(FileSystem fs, VirtualFile rootdir)
        throws Exception
    {
        int guard = AbstractMessageHandler.iterationGuard;
        List result = CollectionTools.newLinkedList();
        for(FileInfo fi : listFiles(fs, rootdir))
        {
            if(!"".equals(fi.getName()))
                result.add(fi);
            if(guard != 0)
                break;
        }

        return result;
    }

    protected FileInfo[] listFiles(FileSystem fs, VirtualFile rootdir)
        throws Exception
    {
        String rootpath = rootdir.getPath();
        String parentpath = PathUtils.getParentPath(rootpath);
        VirtualFile parentdir = fs.resolveRoot(parentpath);
        if(parentdir == null || parentdir.getPath().equals(rootpath) || parentdir.getPermissions().isSubdirectoriesBrowsingAllowed())
            return fs.list(rootpath);
        else
            return new FileInfo[0];
    }

    protected boolean isEmailFileTransferAllowed(WebMsg msg)
    {
        boolean result;
        try
        {
            WebTools.getWebAppContext(msg.getRequest()).getApplicationContext().post(new ValidationRequest());
            result = true;
        }
        catch(Request.RequestException e)
        {
            result = false;
        }
        return result;
    }

    private boolean isEmailFileTransferEnabled(WebMsg msg)
    {
        boolean result;
        try
        {
            boolean emailEnabled = WebTools.getWebAppContext(msg.getRequest()).getApplicationContext().post(new EmailConfigurationRequest()).getConfiguration().isEnabled();
            boolean fileEnabled = ((Boolean)msg.getContext().getAttribute(stringTable[1])).booleanValue();
            result = ((Account)msg.getContext().getAttribute(stringTable[3])).isEmailFileTransferAllowed() && (fileEnabled && emailEnabled);
        }
        catch(Exception e)
        {
            logger.log(Level.WARNING, stringTable[2], e);
            result = false;
        }
        return result;
    }

    private VirtualFile getWorkingDir(ConnectionContext context)
    {
        return getVFS(context).getCurrentRoot();
    }

    private TagCloud getTagCloud(ConnectionContext context, RequestContext requestContext)
    {
        int guard = AbstractMessageHandler.iterationGuard;
        TagCloud cloud = new TagCloud();
        try
        {
            String domainName = requestContext.getAuthentication().getDomain();
            String login = getAccount(context).getLogin();
            for(Iterator i$ = requestContext.postApplicationRequest(new ParameterMapRequest(domainName, login)).getParameters().entrySet().iterator(); i$.hasNext();)
            {
                Map.Entry me = (Map.Entry)i$.next();
                cloud.add((String)me.getKey(), (Integer)me.getValue());
                if(guard != 0)
                    break;
            }

        }
        catch(Request.RequestException e)
        {
            logger.log(Level.WARNING, stringTable[8], e);
        }
        return cloud;
    }

    private AutoLogoutToken getAutoLogoutToken(HttpServletRequest req)
    {
        return (AutoLogoutToken)req.getSession().getAttribute(AutoLogoutToken.class.getName());
    }

    private SortOrderToken getSortOrderToken(HttpServletRequest req)
    {
        return (SortOrderToken)req.getSession().getAttribute(SortOrderToken.class.getName());
    }

    private Boolean isLoginInfoVisible(ConnectionContext context)
    {
        return (Boolean)getSessionAttribute(context, stringTable[7]);
    }

    private Boolean isShowAccountLink(ConnectionContext context)
    {
        return (Boolean)getSessionAttribute(context, stringTable[36]);
    }

    private Boolean isShowButtonsShortcuts(ConnectionContext context)
    {
        return (Boolean)getSessionAttribute(context, stringTable[5]);
    }

    private Boolean isShowTransferType(ConnectionContext context)
    {
        return (Boolean)getSessionAttribute(context, stringTable[16]);
    }

    private Boolean isShowSearchForm(ConnectionContext context)
    {
        return (Boolean)getSessionAttribute(context, stringTable[9]);
    }

    private Boolean isTaggingAllowed(ConnectionContext context)
    {
        return isShowSearchForm(context);
    }

    private Boolean isDocumentViewerEnabled(ConnectionContext context)
    {
        return (Boolean)getSessionAttribute(context, stringTable[4]);
    }

    private Boolean isUseFlashUploadComponent(ConnectionContext context)
    {
        return (Boolean)getSessionAttribute(context, stringTable[0]);
    }

    private Long getConnectionTimeout(ConnectionContext context)
    {
        return (Long)getSessionAttribute(context, stringTable[17]);
    }

    private List<Form> getUploadForms(RequestContext requestContext)
    {
        String domainName = requestContext.getAuthentication().getDomain();
        Account account = getAccount(requestContext.getSession());
        String login = account.getLogin();
        try
        {
            return WebTools.getWebAppContext(requestContext.getRequest()).getApplicationContext().post(new FormsRequest(domainName, login)).getForms();
        }
        catch(Request.RequestException e)
        {
            return Collections.emptyList();
        }
    }

    private <T> T getSessionAttribute(ConnectionContext context, String key)
    {
        return (T)context.getAttribute(key);
    }

    protected static final String CURRENT_DIR = "";
    protected static final String ERROR_ACCESS_DENIED = decodeString(encodeChars(""));
    protected final Logger logger = Logger.getLogger(AbstractMessageHandler.stringTable[37]);
    protected static final String ERROR_IO = decodeString(encodeChars(""));
    public static int iterationGuard = 0;
    private static final String stringTable[];

    static 
    {
        String as[] = new String[38];
        as[0] = decodeString(encodeChars(""));
        as[1] = decodeString(encodeChars(""));
        as[2] = decodeString(encodeChars(""));
        as[3] = decodeString(encodeChars(""));
        as[4] = decodeString(encodeChars(""));
        as[5] = decodeString(encodeChars(""));
        as[6] = decodeString(encodeChars(""));
        as[7] = decodeString(encodeChars(""));
        as[8] = decodeString(encodeChars(""));
        as[9] = decodeString(encodeChars(""));
        as[10] = decodeString(encodeChars(""));
        as[11] = decodeString(encodeChars(""));
        as[12] = decodeString(encodeChars(""));
        as[13] = decodeString(encodeChars(""));
        as[14] = decodeString(encodeChars(""));
        as[15] = decodeString(encodeChars(""));
        as[16] = decodeString(encodeChars(""));
        as[17] = decodeString(encodeChars(""));
        as[18] = decodeString(encodeChars(""));
        as[19] = decodeString(encodeChars(""));
        as[20] = decodeString(encodeChars(""));
        as[21] = decodeString(encodeChars(""));
        as[22] = decodeString(encodeChars(""));
        as[23] = decodeString(encodeChars(""));
        as[24] = decodeString(encodeChars(""));
        as[25] = decodeString(encodeChars(""));
        as[26] = decodeString(encodeChars(""));
        as[27] = decodeString(encodeChars(""));
        as[28] = decodeString(encodeChars(""));
        as[29] = decodeString(encodeChars(""));
        as[30] = decodeString(encodeChars(""));
        as[31] = decodeString(encodeChars(""));
        as[32] = decodeString(encodeChars(""));
        as[33] = decodeString(encodeChars(""));
        as[34] = decodeString(encodeChars(""));
        as[35] = decodeString(encodeChars(""));
        as[36] = decodeString(encodeChars(""));
        as[37] = decodeString(encodeChars(""));
        stringTable = as;
    }

    private static char[] encodeChars(String s)
    {
        char ac[] = s.toCharArray();
        int i = ac.length;
        if (i < 2)
            ac[0] = (char)(ac[0] ^ 'A');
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
                key = 31;
                break;
            case 1:
                key = 77;
                break;
            case 2:
                key = 109;
                break;
            case 3:
                key = 114;
                break;
            default:
                key = 65;
                break;
            }
            ac[j] = (char)(ac[j] ^ key);
            j++;
        }
        return (new String(ac)).intern();
    }
}
