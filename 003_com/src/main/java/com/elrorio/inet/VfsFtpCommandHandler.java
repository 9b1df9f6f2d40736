package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.vfs.CreatePermissionCheck;
import com.elrorio.inet.vfs.DeletePermissionCheck;
import com.elrorio.inet.vfs.DirectoryChangedEvent;
import com.elrorio.inet.vfs.DirectoryCreatedEvent;
import com.elrorio.inet.vfs.FileDeletedEvent;
import com.elrorio.inet.vfs.FileRenamedEvent;
import com.elrorio.inet.vfs.ModifyPermissionCheck;
import com.elrorio.inet.vfs.PathNotFoundException;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.util.HexFormat;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VfsFtpCommandHandler extends AbstractFtpCommandHandler
                implements MessageHandler, IndexedEventHandler, ParentDirectoryCommandHandler, FlagCommandHandler, ChangeDirectoryCommandHandler, SubsystemVisitor, 
                                   StringEventHandler, PrintDirectoryCommandHandler, EmptyRequestHandler, ListVisitor, RemoveDirectoryAliasCommandHandler, ArgumentCommandHandler,
                                   StringValueMessageHandler, TextCommand2Handler, DatedEventVisitor, DatedLogEventHandler, DescriptorEvent, 
                                   TextEvent2Handler, RangeEventHandler, DigestCommandHandler {
    protected static final String   VFS_ATTRIBUTE_KEY = decodeString(xorChars(""));
    private static final String     STRINGS[]         = new String[7];
    static {
        STRINGS[0] = decodeString(xorChars(""));
        STRINGS[1] = decodeString(xorChars(""));
        STRINGS[2] = decodeString(xorChars(""));
        STRINGS[3] = decodeString(xorChars(""));
        STRINGS[4] = decodeString(xorChars(""));
        STRINGS[5] = decodeString(xorChars(""));
        STRINGS[6] = decodeString(xorChars(""));
    }
    private static final CommandCodec HANDLERS[]         = new CommandCodec[] {
                   new IndexedEventCodec(),
                   new ParentDirectoryCommandCodec(),
                   new FlagCommandCodec(),
                   new NamedValueCodec(),
                   new NamedCommandCodec(),
                   new StringEvent2Codec(),
                   new PrintDirectoryCommandCodec(),
                   new EmptyRequestCodec(),
                   new ValueCommandCodec(),
                   new RemoveDirectoryAliasCommandCodec(),
                   new UserCodec(),
                   new SimpleMessageCodec2(),
                   new TextCodec(),
                   new DateHeaderCodec(),
                   new DateStringCodec(),
                   new TimestampedEventCodec(),
                   new PayloadCodec(),
                   new RangeEventCodec(),
                   new RangeMessageCodec()
           };
    
    public void handle(SessionEvent event) {
        Connection2 conn =  event.getConnection();
        dispatchHandlers(conn);
        bindEvents(conn);
    }

    public void onSiteCommand(IndexedEvent event)  {
        Connection2 conn =  event.getConnection();
        
        try {
            getFileSystem(conn);
            reply(conn, 202);
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } finally {
            event.setHandled();
        }
    }
    
    public void onHomeCommand(ParentDirectoryCommand event)  {
        Connection2 conn = event.getConnection();
        onRetrieve(new ChangeDirectoryCommand(conn, VfsPaths.parentDirName()));
        event.setHandled();
    }
    
    public void onDefaultRetrieve(FlagCommand event)  {
        Connection2 conn = event.getConnection();
        onRetrieve(new ChangeDirectoryCommand(conn, VfsPaths.parentDirName()));
        event.setHandled();
    }

    public void onRetrieve(ChangeDirectoryCommand message)  {
        Connection2 conn = message.getConnection();
               
        try {
            checkSession(conn);
            
            VirtualFileSystem vfs = getFileSystem(conn);
            VirtualFile root = vfs.getCurrentDirectory();
            VirtualFile target = vfs.resolve(message.getPath());
            onRenameCheck(vfs, target);

            vfs.setCurrentDirectory(target.getPath());
            
            reply(conn, 250);
            
            new DirectoryChangedEvent(conn, getUser(conn), root, target, true).fire();
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } catch(Throwable e) {
            reply(conn, 550);
        } finally {
            message.setHandled();
        }
    
    }

    
    public void onMakeDirectory(SubsystemRequest command)  {
        Connection2 conn = command.getConnection();
        
        try {
            VirtualFileSystem vfs = getFileSystem(conn);
            VirtualFile parent =  vfs.resolve(command.getPath());
        
            if (parent.exists()) {
                throw new Exception(STRINGS[1]);
            }
            
            checkCreateAccess(conn, parent);
            
            parent.createDirectory();
                     
            reply(conn, 257, resolvePath(parent.getPath()));
    
            new DirectoryCreatedEvent(conn, getUser(conn), parent, true).fire();
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } catch(Throwable e) {
                       reply(conn, 550);
        } finally {
            command.setHandled();
        }
    }
    
    public void handle(StringEvent2 msg)  {
        Connection2 conn = msg.getConnection();
        onMakeDirectory(new SubsystemRequest(conn, msg.getPath()));
        msg.setHandled();
    }

    public void onPrintWorkingDirectory(PrintDirectoryCommand message)  {
        Connection2 conn = message.getConnection();
       
        try {             
            VirtualFileSystem vfs = getFileSystem(conn);
            
            String parent = resolvePath(vfs.getCurrentDirectory().getPath());
            reply(conn, 257, parent);
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } finally {
            message.setHandled();
        }
    }

    public void onPrintWorkingDirectoryDefault(EmptyRequest event)  {
       Connection2 conn = event.getConnection();
       onPrintWorkingDirectory(new PrintDirectoryCommand(conn));
       event.setHandled();
    }

    public void onRemoveDirectory(ValueCommand message)  {
        Connection2 conn = message.getConnection();
        
        try {

            VirtualFileSystem vfs = getFileSystem(conn);
            VirtualFile directory = vfs.resolve(message.getPath());
    
            if (directory.isDirectory()) {
                checkRemoveDirectoryAccess(conn, directory, vfs);

                     directory.delete(false);
                             
                reply(conn, 250);
               
                new FileDeletedEvent(conn, getUser(conn), directory, true, true).fire();
            } else {
                reply(conn, 550);
            }
        } catch(FileUnavailableException e) {
           reply(conn, 530);
        } catch(Throwable e) {
            reply(conn, 550);
        } finally {
            message.setHandled();
        }
    }
    
    public void onRemoveDirectoryDefault(RemoveDirectoryAliasCommand msg)  {
        Connection2 conn = msg.getConnection();
        onRemoveDirectory(new ValueCommand(conn, msg.getPath()));
        msg.setHandled();
    }
    
    public void onDeleteFile(ArgumentCommand message)  {
        Connection2 conn = message.getConnection();
        try {
           
            VirtualFileSystem vfs = getFileSystem(conn);
            VirtualFile file = vfs.resolve(message.getPath());

            if (!file.isDirectory()) {
                checkDeleteAccess(conn, file);
                
                file.delete(false);
                
                reply(conn, 250);
                new FileDeletedEvent(conn, getUser(conn), file, false, true).fire();
            } else {
                reply(conn, 550);
            }
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } catch(Throwable e) {
            reply(conn, 550);
        } finally {
            message.setHandled();
        }
    }

    public void onRenameFrom(StringValueMessage message)  {
        Connection2 conn = message.getConnection();
        
        try {         
            VirtualFileSystem vfs = getFileSystem(conn);
            VirtualFile file = vfs.resolve(message.getPath());

            if (file != null) {
                conn.setAttribute(VFS_ATTRIBUTE_KEY, file);
                reply(conn, 350);
            } else {
                throw new Exception();
            }
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } catch(Throwable e) {
            reply(conn, 550);
        } finally {
            message.setHandled();
        }
    }
    
    public void onRenameTo(TextCommand2 message)  {         
        Connection2 conn = message.getConnection();
        try {
            VirtualFileSystem vfs = getFileSystem(conn);

            VirtualFile from = (VirtualFile)conn.getAttribute(VFS_ATTRIBUTE_KEY);
            VirtualFile to = vfs.resolve(message.getPath());
            
            if (from != null) {
                checkRenameAccess(conn, from, to, vfs);
          
                            from.rename(to);
            
                                    reply(conn, 250);
            
                new FileRenamedEvent(conn, getUser(conn), from, to, true).fire();
            } else {
                reply(conn, 503);
            }
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } catch(Throwable e) {
            reply(conn, 553);
        } finally {
            conn.removeAttribute(VFS_ATTRIBUTE_KEY);
            message.setHandled();
        }
    }


    public void onModificationTimeCommand(NamedDatedEvent event)  {         
        Connection2 conn = event.getConnection();
        try {
            VirtualFileSystem vfs = getFileSystem(conn);
            
            VirtualFile file = vfs.resolve(event.getPath());
            Date date = event.getDate();
            
            if (date != null) {
                checkModifyAccess(conn, file);
            
                file.setModificationTime(date.getTime());
                reply(conn, 200);
            } else {
                if (file.exists()) {
                    long time = file.getModificationTime();
                    
                    DateFormat format = (time % 1000 == 0) ? new SimpleDateFormat(STRINGS[5])
                                                           : new SimpleDateFormat(STRINGS[6]);
                    reply(conn, 213, format.format(new Date(time)));
                } else {
                    reply(conn, 550);
                }
            }
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } catch(Throwable e) {
                    reply(conn, 550);
        } finally {
            event.setHandled();
        }
    }

    public void onSetModificationTime(DatedLogEvent event)  {         
        Connection2 conn = event.getConnection();
        try {
            VirtualFileSystem vfs = getFileSystem(conn);
            
            VirtualFile file = vfs.resolve(event.getPath());
            Date date = event.getDate();
            
            if (file.exists()) {
                checkModifyAccess(conn, file);
                
                file.setModificationTime(date.getTime());
                
                reply(conn, 213, new MessageFormat(STRINGS[0]).format(new Object[] {event.getTimestamp(), file.getPath()}));
            } else {
                reply(conn, 550);
            }
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } catch(Throwable e) {
            reply(conn, 550);
        } finally {
            event.setHandled();
        }
    }

    public void onSetModificationTimeUtc(TimestampedEvent event)  {         
         Connection2 conn = event.getConnection();
         try {
             VirtualFileSystem vfs = getFileSystem(conn);
             
             VirtualFile file = vfs.resolve(event.getPath());
             Date date = event.getDate();
             
             if (file.exists()) {
                 checkModifyAccess(conn, file);
                 
                 file.setModificationTime(date.getTime());
                 
                 reply(conn, 213, new MessageFormat(STRINGS[2]).format(new Object[] {event.getTimestamp(), file.getPath()}));                 
             } else {
                 reply(conn, 550);
             }
         } catch(FileUnavailableException e) {
             reply(conn, 530);
         } catch(Throwable e) {
             reply(conn, 550);
         } finally {
             event.setHandled();
         }
     }
       

    public void onSize(TextEvent2 event)  {         
        Connection2 conn = event.getConnection();
        try {
            VirtualFileSystem vfs = getFileSystem(conn);
            
            VirtualFile file = vfs.resolve(event.getPath());
            
            if (file.exists()) {                
                reply(conn, 213, Long.toString(file.getLength()));
            } else {
                throw new Exception();
            }
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } catch(Throwable e) {
             reply(conn, 550);
        } finally {
             event.setHandled();
        }
    }

    public void onHashHex(RangeEvent event)  {         
        Connection2 conn = event.getConnection();
        try {
            VirtualFileSystem vfs = getFileSystem(conn);
       
            VirtualFile file = vfs.resolve(event.getPath());
            Long offset = event.getOffset();
            Long length = event.getLength();
            
            InputStream is = file.getInputStream(offset != null ? offset.longValue() : 0);
            try {
                long hash = StreamChecksums.checksum(is, length != null ? length.longValue() : Long.MAX_VALUE);
                reply(conn, 250, Long.toHexString(hash));
            } finally {
                IOTools.close(is);
            }
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } catch(Throwable e) {
             reply(conn, 450);
        } finally {
             event.setHandled();
        }
    }

    public void onHashHexFormatted(DigestCommand event)  {        
        Connection2 conn = event.getConnection();
        try {
            VirtualFileSystem vfs = getFileSystem(conn);

            VirtualFile file = vfs.resolve(event.getPath());
            Long offset = event.getOffset();
            Long length = event.getLength();
            
            InputStream is = file.getInputStream(offset != null ? offset.longValue() : 0);
            try {
                byte[] hash = StreamChecksums.digest(is, length != null ? length.longValue() : Long.MAX_VALUE);                
                reply(conn, 250, HexFormat.formatData(hash, ""));
            } finally {
                IOTools.close(is);
            }
        } catch(FileUnavailableException e) {
            reply(conn, 530);
        } catch(Throwable e) {
             reply(conn, 450);
        } finally {
             event.setHandled();
        }
    }

    protected void dispatchHandlers(Connection2 conn) {
        registerCodecs(conn, HANDLERS);
    }
    
    protected void bindEvents(Connection2 conn) {
        conn.bind(IndexedEvent.class, this);       
        conn.bind(ParentDirectoryCommand.class, this);
        conn.bind(FlagCommand.class, this);
        conn.bind(ChangeDirectoryCommand.class, this);
        conn.bind(SubsystemRequest.class, this);
        conn.bind(StringEvent2.class, this);
        conn.bind(PrintDirectoryCommand.class, this);
        conn.bind(EmptyRequest.class, this);
        conn.bind(ValueCommand.class, this);
        conn.bind(RemoveDirectoryAliasCommand.class, this);
        conn.bind(ArgumentCommand.class, this);
        conn.bind(StringValueMessage.class, this);
        conn.bind(TextCommand2.class, this);
        conn.bind(NamedDatedEvent.class, this);
        conn.bind(DatedLogEvent.class, this);     
        conn.bind(TimestampedEvent.class, this);
        conn.bind(TextEvent2.class, this);
        conn.bind(RangeEvent.class, this);
        conn.bind(DigestCommand.class, this);
    }

    protected void onRenameCheck(VirtualFileSystem vfs, VirtualFile target) throws PathNotFoundException {}
    protected void checkDeleteAccess(Connection2 conn, VirtualFile file) throws PermissionException, FileUnavailableException {
        new DeletePermissionCheck(conn, getUser(conn), file).check();
    }
    
    protected void checkRemoveDirectoryAccess(Connection2 conn, VirtualFile directory, VirtualFileSystem vfs) throws PermissionException, FileUnavailableException {
        checkDeleteAccess(conn, directory);
        
        if (vfs.getCurrentDirectory().equals(directory) || containsEntry(directory, vfs)) {
            throw new SecurityException();
        }
    }
    
    protected boolean containsEntry(VirtualFile entry, VirtualFileSystem vfs) {
        VirtualFile entries[] = vfs.getRootDirectories();
        
        for (int i = 0; i < entries.length; ++i) {
            if (entries[i].equals(entry)) {
                return true;
            }
        }
    
        return false;
    }
    
    protected void checkCreateAccess(Connection2 conn, VirtualFile parent) throws PermissionException, FileUnavailableException {
        new CreatePermissionCheck(conn, getUser(conn), parent).check();
    }
    
    protected void checkRenameAccess(Connection2 conn, VirtualFile from, VirtualFile to, VirtualFileSystem vfs) throws Exception {
        if (!from.getPermissions().isFileRenamingAllowed() || !to.getPermissions().isFileRenamingAllowed()) {
            throw new Exception(STRINGS[4]);
        } else {
            if (containsEntry(from, vfs)) {
                throw new Exception(STRINGS[3]);
            }
        }
    }
       
    protected void checkModifyAccess(Connection2 conn, VirtualFile file) throws PermissionException, FileUnavailableException {
        new ModifyPermissionCheck(conn, getUser(conn), file).check();
    }
    
    protected String resolvePath(String path) {
        if (path.length() == 0) {
            path = VfsPaths.separator();
        }
        
        return new StringBuffer().append("").append(path).append("").toString();
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // Reverses the per-position XOR applied to the embedded strings
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 60;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
