package com.elrorio.inet.mft.transport;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.CopyEventListener;
import com.elrorio.inet.vfs.DeleteDeniedException;
import com.elrorio.inet.vfs.DownloadEventListener;
import com.elrorio.inet.vfs.DownloadRequestEvent;
import com.elrorio.inet.vfs.DownloadStartEvent;
import com.elrorio.inet.vfs.FileEvent;
import com.elrorio.inet.vfs.FileEventHandler;
import com.elrorio.inet.vfs.FilePermissionCheck;
import com.elrorio.inet.vfs.MoveEventListener;
import com.elrorio.inet.vfs.UploadDeniedException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Assert;
import com.elrorio.util.Counter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class TransferPermissionHandler implements EventHandler2, DownloadEventListener, CopyEventListener, FileEventHandler, MoveEventListener {
    protected static final String downloadCounterKey = decodeString(encodeChars(""));
    protected static final String uploadCounterKey = decodeString(encodeChars(""));
    protected final Domain domain;

    public TransferPermissionHandler(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(ItemEvent2 event) {
        Session connection = event.getConnection();
        connection.bind(DownloadStartEvent.class, this);
        connection.bind(DownloadRequestEvent.class, this);
        connection.bind(FileEvent.class, this);
        connection.bind(FilePermissionCheck.class, this);
    }

    public void handle(DownloadStartEvent event) {
        VfsFile file=event.getFile();
        if (!file.getPermissions().isFileDownloadingAllowed()) {
            event.setDenied(new DeleteDeniedException());
            return;
        }
        EventContext ctx = event.getContext();
        Counter counter = (Counter) ctx.getAttribute(downloadCounterKey);
        long counterValue = 0;
        if (counter != null) counterValue = counter.getValue();
        DownloadStartEvent transformed=new DownloadStartEvent(domain,event.getSession(),file,counterValue);
        try {
            transformed.checkPermission();
            incrementCounter(ctx, downloadCounterKey);
        } catch (PermissionException e) {
            event.setDenied(e);
        }
    }

    public void handle(DownloadRequestEvent event) {
        DownloadRequestEvent transformed=new DownloadRequestEvent(domain,event.getSession(),event.getFile(),event.getTarget());
        try {
            transformed.checkPermission();
        } catch (PermissionException e) {
            event.setDenied(e);
        }
    }

    public void handle(FileEvent event) {
        VfsFile file=event.getFile();
        if (!file.getPermissions().isFileUploadingAllowed()) {
            event.setDenied(new UploadDeniedException());
            return;
        }

        EventContext ctx = event.getContext();
        Counter counter = (Counter) ctx.getAttribute(uploadCounterKey);
        long counterValue = 0;
        if (counter != null) counterValue = counter.getValue();
        FileEvent transformed=new FileEvent(domain,event.getSession(),file,counterValue);
        try {
            transformed.checkPermission();
            incrementCounter(ctx, uploadCounterKey);
        } catch (PermissionException e) {
            event.setDenied(e);
        }
    }

    public void handle(final FilePermissionCheck permissionEvent) {
        FilePermissionCheck transformed=new FilePermissionCheck(domain,permissionEvent.getSession(),permissionEvent.getFile(),permissionEvent.getTarget());
        try {
            transformed.checkPermission();
        } catch (PermissionException pe) {
            permissionEvent.setDenied(pe);
        }
    }

    private void incrementCounter(EventContext ctx, String key) {
        Counter counter = (Counter) ctx.getAttribute(key);
        if (counter == null) {
            counter = new Counter(0L, Integer.MAX_VALUE, false);
            ctx.setAttribute(key, counter);
        }
        counter.increment();
    }


    private static char[] encodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length<2) { result[0] ^= 49;}
        return result;
    }

    // Reverses the per-position XOR applied to the string constants
    private static String decodeString(char[] chars) {
        for (int _i=0, _il=chars.length; _i<_il; _i++) {
            chars[_i] ^= (char)(_i % 5 == 0 ? 122:_i % 5 == 1 ? 25:_i % 5 == 2 ? 57:_i % 5 == 3 ? 5:49);
        }
        return new String(chars).intern();
    }
}
