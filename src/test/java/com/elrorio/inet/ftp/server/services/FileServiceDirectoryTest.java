package com.elrorio.inet.ftp.server.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.commands.AlloCommand;
import com.elrorio.inet.ftp.common.commands.CdupCommand;
import com.elrorio.inet.ftp.common.commands.MfctCommand;
import com.elrorio.inet.ftp.common.commands.MfmtCommand;
import com.elrorio.inet.ftp.common.commands.PwdCommand;
import com.elrorio.inet.ftp.common.commands.XcrcCommand;
import com.elrorio.inet.ftp.common.commands.XcupCommand;
import com.elrorio.inet.ftp.common.commands.Xmd5Command;
import com.elrorio.inet.ftp.common.commands.XpwdCommand;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;

/**
 * Directory and checksum commands over a stand-in file system. The sessions hold no account and the
 * stream closer does not initialize here, so a success reply may be followed by one from that later
 * step; only the first reply is checked there.
 */
public class FileServiceDirectoryTest {

    private final List<Reply> sent = new ArrayList<Reply>();
    private final List<String> resolved = new ArrayList<String>();
    private final List<String> touched = new ArrayList<String>();
    private final FileService service = new FileService();
    private CommonSession session;
    private VirtualFile current = file("/pub");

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
            new Class<?>[] {VirtualFileSystem.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "resolve":
                        resolved.add((String) args[0]);
                        return file(args[0].equals("..") ? "" : (String) args[0]);
                    case "getCurrentDirectory": return current;
                    case "setCurrentDirectory": current = (VirtualFile) args[0]; return null;
                    default: return null;
                }
            }));
    }

    /** The root is "", "/pub/missing.txt" does not exist, any other file holds "123456789". */
    private VirtualFile file(String path) {
        return (VirtualFile) Proxy.newProxyInstance(VirtualFile.class.getClassLoader(),
            new Class<?>[] {VirtualFile.class}, (proxy, method, args) -> {
                boolean missing = path.equals("/pub/missing.txt");
                switch (method.getName()) {
                    case "getPath": return path;
                    case "exists": return !missing;
                    case "equals": return args[0] instanceof VirtualFile && path.equals(((VirtualFile) args[0]).getPath());
                    case "hashCode": return path.hashCode();
                    case "setLastModified": touched.add(path); return null;
                    case "openInputStream":
                        if (missing) {
                            throw new FileNotFoundException(path);
                        }
                        return new ByteArrayInputStream("123456789".getBytes(StandardCharsets.US_ASCII));
                    default: return null;
                }
            });
    }

    private Reply firstReply() {
        assertTrue("no reply", sent.size() > 0);
        Reply reply = sent.get(0);
        sent.clear();
        return reply;
    }

    private Reply onlyReply() {
        assertEquals(String.valueOf(sent), 1, sent.size());
        return sent.remove(0);
    }

    /** PWD and XPWD answer 257 with the quoted current directory, the root being "/". */
    @Test
    public void pwdQuotesTheCurrentDirectory() {
        service.handle(new PwdCommand(session));
        Reply reply = onlyReply();
        assertEquals(257, reply.getCode());
        assertEquals("\"/pub/\"", reply.getText());

        current = file("");
        service.handle(new XpwdCommand(session));
        assertEquals("\"/\"", onlyReply().getText());
    }

    /** CDUP and XCUP change to the parent ".." and answer 250 once it is the current directory. */
    @Test
    public void cdupAndXcupChangeToTheParent() {
        service.handle(new CdupCommand(session));
        assertEquals(250, firstReply().getCode());
        assertEquals("..", resolved.get(0));
        assertEquals("", current.getPath());

        resolved.clear();
        current = file("/pub");
        service.handle(new XcupCommand(session));
        assertEquals(250, firstReply().getCode());
        assertEquals("..", resolved.get(0));
        assertEquals("", current.getPath());
    }

    /** ALLO is answered 202 (superfluous) with its reply text once logged in, and 530 before. */
    @Test
    public void alloIsSuperfluous() {
        service.handle(new AlloCommand(session, 100L));
        Reply reply = onlyReply();
        assertEquals(202, reply.getCode());
        assertEquals("Command not implemented, superfluous at this site.", reply.getText());

        session.removeOption("vfs");
        service.handle(new AlloCommand(session, 100L));
        assertEquals(530, onlyReply().getCode());
    }

    /** XCRC and XMD5 answer 250 with the file's CRC-32 and MD5 in hex, and 450 when the file cannot be read. */
    @Test
    public void checksumsOfAWholeFile() {
        service.handle(new XcrcCommand(session, "/pub/data.txt", null, null));
        Reply reply = firstReply();
        assertEquals(250, reply.getCode());
        assertEquals("cbf43926", reply.getText());

        service.handle(new Xmd5Command(session, "/pub/data.txt", null, null));
        reply = firstReply();
        assertEquals(250, reply.getCode());
        assertTrue(reply.getText(), "25f9e794323b453885f5181f1b624d0b".equalsIgnoreCase(reply.getText()));

        service.handle(new XcrcCommand(session, "/pub/missing.txt", null, null));
        assertEquals(450, onlyReply().getCode());
        service.handle(new Xmd5Command(session, "/pub/missing.txt", null, null));
        assertEquals(450, onlyReply().getCode());
    }

    /** MFMT and MFCT refuse a missing file with 550 and leave its times alone. */
    @Test
    public void mfmtAndMfctRefuseAMissingFile() {
        service.handle(new MfmtCommand(session, new Date(0), "/pub/missing.txt"));
        assertEquals(550, onlyReply().getCode());
        service.handle(new MfctCommand(session, new Date(0), "/pub/missing.txt"));
        assertEquals(550, onlyReply().getCode());
        assertTrue(touched.isEmpty());
    }
}
