package com.elrorio.inet.mft.management.client;

import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfigurationFile;
import com.elrorio.util.Assert;
import com.elrorio.util.application.InitApplicationRequest;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.serialization.DataFile;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Allows clients to configure and establish a connection to a manager service.
 */
public class ClientLauncher
        implements InitApplicationRequest.Handler {

    private static final String[] strings =
            new String[] {
                    decodeString(encodeChars("")),
                    decodeString(encodeChars("")),
                    decodeString(encodeChars(""))
            };
    private static final String configFileName =
            decodeString(encodeChars("")),
            defaultConfigPath = decodeString(encodeChars("")),
            defaultAdminPath = decodeString(encodeChars(""));

    private final EventContext eventContext;
    private final Logger logger;

    public static ManagerClientService createService(EventContext eventContext,
            ManagerConfiguration configuration)
            throws Exception {

        return new ManagerClientService(eventContext, configFileName, defaultAdminPath,
                configuration);
    }

    public static ManagerClientService loadService(EventContext eventContext, File configFile)
            throws Exception {

        String configPath = new File(configFile.getParent(), configFileName).getAbsolutePath();
        DataFile configFileRef = new ManagerConfigurationFile(configFile.getAbsolutePath(), null);
        ManagerConfiguration configuration = (ManagerConfiguration) configFileRef.read();
        return new ManagerClientService(eventContext, configPath, defaultAdminPath, configuration,
                configFileRef);
    }

    /**
     * Constructs a new instance.
     *
     * @param eventContext the event context.
     */
    public ClientLauncher(EventContext eventContext) {

        Assert.notNull(eventContext);

        this.eventContext = eventContext;

        logger = Logger.getLogger(strings[0]);

        this.eventContext.bind(InitApplicationRequest.class, this);
    }

    public void handle(InitApplicationRequest event) {

        try {
            loadService(eventContext, new File(defaultConfigPath));
        } catch (Exception e) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    @Override
    public String toString() {

        return strings[1];
    }

    private static char[] encodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 46;
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            char c = chars[i];
            int sm;
            switch (i % 5) {
            case 0:
                sm = 51;
                break;
            case 1:
                sm = 56;
                break;
            case 2:
                sm = 84;
                break;
            case 3:
                sm = 7;
                break;
            default:
                sm = 46;
                break;
            }
            chars[i] = (char) (c ^ sm);
        }

        return new String(chars).intern();
    }
}
