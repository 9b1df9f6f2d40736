package com.elrorio.inet.ftp.server.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.commands.DeleCommand;
import com.elrorio.inet.ftp.common.commands.MdtmCommand;
import com.elrorio.inet.ftp.common.commands.RmdCommand;
import com.elrorio.inet.ftp.common.commands.RnfrCommand;
import com.elrorio.inet.ftp.common.commands.RntoCommand;
import com.elrorio.inet.ftp.common.commands.SizeCommand;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;

public class FileServiceTest {

    private static final long MODIFIED = 1_600_000_000_000L;

    private final List<Reply> sent = new ArrayList<Reply>();
    private final List<String> deleted = new ArrayList<String>();
    private CommonSession session;

    @Before
    public void loggedInSession() {
        Connection plain = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (proxy, method, args) -> null);
        session = new CommonSession(null, plain, false);
        session.setOption("language", Locale.ENGLISH);
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sent.add((Reply) r.getMessage());
            r.setHandled();
        });
        session.setOption("vfs", Proxy.newProxyInstance(VirtualFileSystem.class.getClassLoader(),
            new Class<?>[] {VirtualFileSystem.class}, (proxy, method, args) ->
                method.getName().equals("resolve") ? file((String) args[0]) : null));
    }

    /** A file named "/dir" is a directory, "/missing" does not exist, any other is a 42-byte file. */
    private VirtualFile file(String path) {
        return (VirtualFile) Proxy.newProxyInstance(VirtualFile.class.getClassLoader(),
            new Class<?>[] {VirtualFile.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "exists": return !path.equals("/missing");
                    case "isDirectory": return path.equals("/dir");
                    case "getSize": return 42L;
                    case "getLastModified": return path.equals("/fraction") ? MODIFIED + 250 : MODIFIED;
                    case "getPath": return path;
                    case "delete": deleted.add(path); return null;
                    default: return null;
                }
            });
    }

    private Reply onlyReply() {
        assertEquals(String.valueOf(sent), 1, sent.size());
        return sent.remove(0);
    }

    /** SIZE answers 213 with the byte count, 550 for a missing file and 530 before login. */
    @Test
    public void sizeRepliesWithTheByteCount() {
        FileService service = new FileService();
        service.handle(new SizeCommand(session, "/a.txt"));
        Reply reply = onlyReply();
        assertEquals(213, reply.getCode());
        assertEquals("42", reply.getText());

        service.handle(new SizeCommand(session, "/missing"));
        assertEquals(550, onlyReply().getCode());

        session.removeOption("vfs");
        service.handle(new SizeCommand(session, "/a.txt"));
        assertEquals(530, onlyReply().getCode());
    }

    /** MDTM without a date answers 213 with the modification time, adding milliseconds only when there are some. */
    @Test
    public void mdtmRepliesWithTheModificationTime() {
        FileService service = new FileService();
        service.handle(new MdtmCommand(session, "/a.txt", null));
        Reply reply = onlyReply();
        assertEquals(213, reply.getCode());
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMddHHmmss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        assertEquals(utc.format(new Date(MODIFIED)), reply.getText());

        service.handle(new MdtmCommand(session, "/fraction", null));
        utc.applyPattern("yyyyMMddHHmmss.SSS");
        assertEquals(utc.format(new Date(MODIFIED + 250)), onlyReply().getText());

        service.handle(new MdtmCommand(session, "/missing", null));
        assertEquals(550, onlyReply().getCode());
    }

    /** DELE refuses a directory and RMD refuses a plain file, each with 550 and without deleting it. */
    @Test
    public void deleAndRmdRefuseTheOtherKindOfEntry() {
        new FileService().handle(new DeleCommand(session, "/dir"));
        assertEquals(550, onlyReply().getCode());
        new FileService().handle(new RmdCommand(session, "/a.txt"));
        assertEquals(550, onlyReply().getCode());
        assertTrue(deleted.isEmpty());
    }

    /** RNFR is answered 350; the RNTO after it uses up the source, so an RNTO without a fresh RNFR gets 503. */
    @Test
    public void rntoNeedsAFreshRnfr() {
        FileService service = new FileService();
        service.handle(new RntoCommand(session, "/b.txt"));
        assertEquals(503, onlyReply().getCode());

        service.handle(new RnfrCommand(session, "/a.txt"));
        assertEquals(350, onlyReply().getCode());
        service.handle(new RntoCommand(session, "/b.txt"));
        sent.clear();
        service.handle(new RntoCommand(session, "/c.txt"));
        assertEquals(503, onlyReply().getCode());
    }
}
