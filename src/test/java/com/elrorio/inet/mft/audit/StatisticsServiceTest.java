package com.elrorio.inet.mft.audit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.common.StatisticsRequest;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.protocol.CommonSession;
import com.elrorio.inet.util.connection.Connection;
import java.lang.reflect.Proxy;
import org.junit.After;
import org.junit.Test;

public class StatisticsServiceTest {

    private final Domain domain = new Domain("stats", "");
    private final StatisticsService service = StatisticsService.create(domain);

    @After
    public void destroyDomain() {
        domain.destroy();
    }

    private final CommonSession session = new CommonSession(null, (Connection) Proxy.newProxyInstance(
        Connection.class.getClassLoader(), new Class<?>[] {Connection.class},
        (proxy, method, args) -> method.getReturnType() == int.class ? Integer.valueOf(21) : "127.0.0.1"), false);

    private Statistics snapshot() {
        StatisticsRequest request = new StatisticsRequest(domain);
        service.handle(request);
        return request.getStatistics();
    }

    @Test
    public void countsOnlySuccessfulActions() {
        service.handle(new UserLoginEvent(domain, session, "ann", true));
        service.handle(new UserLoginEvent(domain, session, "bob", false));
        service.handle(new FileUploadEvent(domain, "l", 21, "r", 5000, "ann", "a", "/", "/a", 100L, true));
        service.handle(new FileUploadEvent(domain, "l", 21, "r", 5000, "ann", "b", "/", "/b", 7L, false));
        service.handle(new FileDownloadEvent(domain, "l", 21, "r", 5000, "ann", "a", "/", "/a", 40L, true));
        service.handle(new FileDownloadEvent(domain, "l", 21, "r", 5000, "ann", "a", "/", "/a", 9L, false));
        service.handle(new FileDeleteEvent(domain, "l", 21, "r", 5000, "ann", "a", "/", "/a", true));
        service.handle(new FileDeleteEvent(domain, "l", 21, "r", 5000, "ann", "b", "/", "/b", false));
        Statistics statistics = snapshot();
        assertArrayEquals(new String[] {"ann"}, statistics.getUsers());
        assertEquals(1, statistics.getFilesUploaded());
        assertEquals(100, statistics.getBytesUploaded());
        assertEquals(1, statistics.getFilesDownloaded());
        assertEquals(40, statistics.getBytesDownloaded());
        assertEquals(1, statistics.getFilesDeleted());
    }

    @Test
    public void retrievedMailFilesCountAsDownloadsAndSnapshotsStayFixed() {
        Statistics before = snapshot();
        service.handle(new EmailFileRetrievedEvent(domain, "l", 25, "r", 5000, "ann", "m", "/", "/m", 64L, "bob@x"));
        assertEquals(0, before.getFilesDownloaded());
        Statistics after = snapshot();
        assertEquals(1, after.getFilesDownloaded());
        assertEquals(64, after.getBytesDownloaded());
    }
}
