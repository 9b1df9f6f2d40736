package com.elrorio.inet.ftp.server.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.inet.ftp.common.Reply;
import com.elrorio.inet.ftp.common.TransferListener;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.ftp.common.commands.AppeCommand;
import com.elrorio.inet.ftp.common.commands.RestCommand;
import com.elrorio.inet.ftp.common.commands.RetrCommand;
import com.elrorio.inet.ftp.common.commands.StorCommand;
import com.elrorio.inet.ftp.common.commands.StouCommand;
import com.elrorio.inet.ftp.server.common.DataTransfer;
import com.elrorio.inet.ftp.server.common.GetDataTransferRequest;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest;
import com.elrorio.inet.vfs.requests.WriteFilePermissionRequest;
import com.elrorio.util.event.PermissionException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;

public class FileTransferServiceTest {

    private static final String CONTENT = "0123456789";

    private final FileTransferService service = new FileTransferService();
    private final List<Reply> sent = new CopyOnWriteArrayList<Reply>();
    private final List<String> opened = new CopyOnWriteArrayList<String>();
    private final ByteArrayOutputStream fileOut = new ByteArrayOutputStream();
    private CommonSession session;

    @Before
    public void loggedInSession() {
        session = new CommonSession(null, connection(new byte[0], new ByteArrayOutputStream()), false);
        session.setOption("language", Locale.ENGLISH);
        session.setOption("account", DataConnectorServiceTest.account());
        session.bind(SendMessageRequest.class, (SendMessageRequest.Handler) r -> {
            sent.add((Reply) r.getMessage());
            r.setHandled();
        });
        session.setOption("vfs", Proxy.newProxyInstance(VirtualFileSystem.class.getClassLoader(),
            new Class<?>[] {VirtualFileSystem.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "resolve": return file((String) a[0]);
                    case "getCurrentDirectory": return file("/home");
                    default: return null;
                }
            }));
    }

    /** A ten-byte file that records where its streams are opened; a unique file in it is named prefix + "1". */
    private VirtualFile file(String path) {
        return (VirtualFile) Proxy.newProxyInstance(VirtualFile.class.getClassLoader(),
            new Class<?>[] {VirtualFile.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getPath": return path;
                    case "getSize": return (long) CONTENT.length();
                    case "isSecured": return false;
                    case "createUniqueFile": return file(path + "/" + a[0] + "1");
                    case "openInputStream":
                        opened.add("read " + path + " at " + a[0]);
                        return new ByteArrayInputStream(CONTENT.substring(((Long) a[0]).intValue()).getBytes("US-ASCII"));
                    case "openOutputStream":
                        opened.add("write " + path + " at " + a[0]);
                        return fileOut;
                    default: return null;
                }
            });
    }

    /** A data connection that serves the given bytes and takes what is written to it. */
    private static Connection connection(byte[] in, ByteArrayOutputStream out) {
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
            new Class<?>[] {Connection.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getInputStream": return new ByteArrayInputStream(in);
                    case "getOutputStream": return out;
                    case "isClosed": return false;
                    case "getTimeout": return 0L;
                    default: return null;
                }
            });
    }

    /** A strategy that copies all bytes and reports the count, keeping the data connection open if asked. */
    private static TransferStrategy copying(boolean close) {
        return new TransferStrategy() {
            public boolean shouldCloseConnection() { return close; }
            public void upload(InputStream source, OutputStream sink, TransferListener listener) { copy(source, sink, listener); }
            public void download(InputStream source, OutputStream sink, TransferListener listener) { copy(source, sink, listener); }
            private void copy(InputStream source, OutputStream sink, TransferListener listener) {
                try {
                    byte[] data = source.readAllBytes();
                    sink.write(data);
                    listener.transferCompleted(this, data.length, null);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /** Hands the transfer commands a data transfer over the given connection. */
    private void dataConnection(Connection connection) {
        session.bind(GetDataTransferRequest.class, (GetDataTransferRequest.Handler) r ->
            r.setTransfer(new DataTransfer(session, connection, copying(true))));
    }

    private Reply awaitReply() throws InterruptedException {
        for (int i = 0; i < 500 && sent.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(String.valueOf(sent), 1, sent.size());
        return sent.remove(0);
    }

    /** REST's offset is used by the next RETR or STOR only, and APPE writes from the file's end whatever REST said. */
    @Test
    public void restOffsetAppliesToTheNextTransferOnly() throws Exception {
        service.handle(new RestCommand(session, 5));
        assertEquals(350, awaitReply().getCode());
        service.handle(new RetrCommand(session, "/a"));
        service.handle(new RetrCommand(session, "/a"));
        service.handle(new RestCommand(session, 7));
        service.handle(new StorCommand(session, "/b"));
        service.handle(new StorCommand(session, "/b"));
        service.handle(new RestCommand(session, 3));
        service.handle(new AppeCommand(session, "/c"));
        service.handle(new RetrCommand(session, "/a"));
        assertEquals("[read /a at 5, read /a at 0, write /b at 7, write /b at 0, write /c at 10, read /a at 0]",
            opened.toString());
    }

    /** RETR after REST sends the file from the offset over the data connection and ends with 226. */
    @Test
    public void retrSendsTheRestOfTheFile() throws Exception {
        ByteArrayOutputStream client = new ByteArrayOutputStream();
        dataConnection(connection(new byte[0], client));
        service.handle(new RestCommand(session, 4));
        awaitReply();
        service.handle(new RetrCommand(session, "/a"));
        assertEquals(226, awaitReply().getCode());
        assertEquals("456789", client.toString("US-ASCII"));
    }

    /** STOU stores the data in a new file of the current directory and names that file in its 226 reply. */
    @Test
    public void stouStoresAndNamesTheNewFile() throws Exception {
        dataConnection(connection("hello".getBytes("US-ASCII"), new ByteArrayOutputStream()));
        service.handle(new StouCommand(session, "up"));
        Reply reply = awaitReply();
        assertEquals(226, reply.getCode());
        assertEquals("/home/up1", reply.getText());
        assertEquals("[write /home/up1 at 0]", opened.toString());
        assertEquals("hello", fileOut.toString("US-ASCII"));
    }

    /** A refused write gets 552 before the file is opened, and a size limit on the running total stops an upload under way. */
    @Test
    public void refusedWritesAreStopped() throws Exception {
        session.bind(WriteFilePermissionRequest.class, (WriteFilePermissionRequest.Handler) r ->
            r.setDenied(new PermissionException("read only")));
        service.handle(new StorCommand(session, "/b"));
        assertEquals(552, awaitReply().getCode());
        assertTrue(opened.isEmpty());

        session.bind(FurtherWritePermissionRequest.class, (FurtherWritePermissionRequest.Handler) r -> {
            if (r.getTotalBytes() > 100) {
                r.setDenied(new PermissionException("quota"));
            }
        });
        UploadListener listener = new UploadListener(session, DataConnectorServiceTest.account(), file("/b"),
            new DataTransfer(session, connection(new byte[0], null), copying(true)), false);
        listener.dataTransferred(null, 60, 90);
        try {
            listener.dataTransferred(null, 60, 150);
            fail("the upload went past the limit");
        } catch (SecurityException expected) {
        }
    }

    /** A failed transfer ends with 451, and one whose mode keeps the data connection open ends with 250 instead of 226. */
    @Test
    public void transferOutcomesGetTheirReplies() throws Exception {
        TransferStrategy keepOpen = copying(false);
        DataTransfer transfer = new DataTransfer(session, connection(new byte[0], null), keepOpen);
        new DownloadListener(session, DataConnectorServiceTest.account(), file("/a"), transfer)
            .transferCompleted(keepOpen, 10, null);
        assertEquals(250, awaitReply().getCode());
        new UploadListener(session, DataConnectorServiceTest.account(), file("/a"), transfer, true)
            .transferCompleted(keepOpen, 0, new java.io.IOException("reset"));
        assertEquals("Requested action aborted: local error in processing.", awaitReply().getText());
        new ListUploadListener(session, DataConnectorServiceTest.account(), file("/a"), transfer)
            .transferCompleted(keepOpen, 0, new java.io.IOException("reset"));
        assertEquals(451, awaitReply().getCode());
    }
}
