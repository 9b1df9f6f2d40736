package com.elrorio.inet.mftserver.operation.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrorio.util.io.bandwidth.BandwidthStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class ThrottleGroupRulesTest {

    private static class Upload extends ByteArrayInputStream implements BandwidthStream {
        Long bandwidth;

        Upload() {
            super(new byte[0]);
        }

        public void updateBandwidth(Long bandwidth) {
            this.bandwidth = bandwidth;
        }
    }

    private static class Download extends ByteArrayOutputStream implements BandwidthStream {
        Long bandwidth;

        public void updateBandwidth(Long bandwidth) {
            this.bandwidth = bandwidth;
        }
    }

    @Test
    public void aRemovedStreamNoLongerTakesAShareOfTheLimit() {
        ThrottleGroup group = new ThrottleGroup("partners", 900L);
        Upload upload = new Upload();
        Download download = new Download();
        Download other = new Download();
        group.addStream(upload);
        group.addStream(download);
        group.addStream(other);

        group.removeStream(download);
        group.applyBandwidth(null);
        assertEquals(Long.valueOf(450), upload.bandwidth);
        assertEquals(Long.valueOf(450), other.bandwidth);

        group.removeStream(upload);
        group.applyBandwidth(null);
        assertEquals(Long.valueOf(900), other.bandwidth);
        group.removeStream(other);
        assertTrue(group.isIdle());
    }

    @Test
    public void aGroupWithoutALimitPassesTheSessionBandwidthOn() {
        ThrottleGroup group = new ThrottleGroup("all", null);
        Download download = new Download();
        group.addStream(download);
        group.applyBandwidth(128L);
        assertEquals(Long.valueOf(128), download.bandwidth);
    }
}
