package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.subsystems.management.web.rest.domain.TransportServiceSummary;
import com.elrorio.inet.mftserver.operation.MftServer;
import com.elrorio.inet.mftserver.operation.Startable;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;
import com.elrorio.util.service.ServiceException;

public class As2WebService extends AbstractService<MftServer> implements Startable {

    private final AS2ServiceDescriptor descriptor;
    private final String configName;
    private Long startTime;
    private String errorMessage;
    private volatile boolean paused;
    // Marker array exchanged with Parameters; some checks below branch on it
    private static String[] flags;
    private static final String SERVICE_NAME;

    static {
        setFlags((String[]) null);
        SERVICE_NAME = decode("");
    }

    public As2WebService(AS2ServiceDescriptor descriptor, String configName) {
        Parameters.assertNotNull(descriptor);
        String[] currentFlags = getFlags();
        this.descriptor = descriptor;
        Parameters.assertNotNull(configName);
        this.configName = configName;
        if (currentFlags != null) {
            Parameters.setFlags(new int[1]);
        }
    }

    @Override
    public String getAddressDescription() {
        return "";
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public TransportAddress getBoundAddress() {
        return new TransportAddress();
    }

    @Override
    public boolean matchesKeyAlias(String keyAlias) {
        return false;
    }

    @Override
    public TransportServiceSummary getTransportSummary() {
        try {
            WebConfiguration webConfiguration = context.webConfigurationService.getConfiguration();

            TransportAddress httpAddress;
            try {
                httpAddress = webConfiguration.isHttpEnabled()
                        ? new TransportAddress(webConfiguration.getHttpAddress(), webConfiguration.getHttpPort())
                        : null;
            } catch (Exception e) {
                throw e;
            }

            TransportAddress httpsAddress;
            try {
                httpsAddress = webConfiguration.isHttpsEnabled()
                        ? new TransportAddress(webConfiguration.getHttpsAddress(), webConfiguration.getHttpsPort())
                        : null;
            } catch (Exception e) {
                throw e;
            }

            return TransportServiceSummary.infoFor(descriptor, httpAddress, httpsAddress);
        } catch (Exception e) {
            return TransportServiceSummary.infoFor(descriptor, null, null);
        }
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void pause() throws ServiceException {
        assertStarted();
        paused = true;
    }

    @Override
    public void resume() throws ServiceException {
        assertStarted();
        paused = false;
    }

    @Override
    public boolean isRunning() {
        return descriptor.isHttpAccessEnabled();
    }

    @Override
    public boolean isEnabled() {
        return descriptor.isHttpsAccessEnabled();
    }

    @Override
    protected void actualStart() throws Exception {
        startTime = Clock.now();
        errorMessage = null;

        try {
            paused = false;
            if (Parameters.getFlags() != null) {
                setFlags(new String[4]);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    protected void actualStop() {
        errorMessage = null;
        startTime = null;
        paused = false;
    }

    public static void setFlags(String[] flags) {
        As2WebService.flags = flags;
    }

    public static String[] getFlags() {
        return flags;
    }

    // Constants are stored XOR-masked with a position-dependent key
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (4 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
