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

public class ManagerBootstrap implements InitApplicationRequest.Handler {

    private static final String defaultConfigPath;
    private static final String configFileName;
    private static final String serviceName;

    public static ManagerService createService(EventContext eventContext, ManagerConfiguration configuration) throws Exception {
        return new ManagerService(eventContext, configFileName, serviceName, configuration);
    }

    public static ManagerService createServiceFromFile(EventContext eventContext, File file) throws Exception {
        String fullConfigPath = new File(file.getParent(),configFileName).getAbsolutePath();
        DataFile dataFile = new ManagerConfigurationFile(file.getAbsolutePath(), null);
        ManagerConfiguration baseConfiguration = (ManagerConfiguration) dataFile.read();
        return new ManagerService(eventContext, fullConfigPath, serviceName, baseConfiguration, dataFile);
    }

    private final EventContext eventContext;
    private final Logger logger;

    public ManagerBootstrap(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        logger = Logger.getLogger(messages[1]);
        this.eventContext.bind(InitApplicationRequest.class, this);
    }

    @Override
    public void handle(InitApplicationRequest request) {
        try {
            createServiceFromFile(eventContext, new File(defaultConfigPath));
        } catch (Exception e) {
            logger.log(Level.WARNING, messages[0], e);
        }
    }

    @Override
    public String toString() {
        return messages[2];
    }

    private static final String[] messages;

    static {
        String[] values = new String[3];

        serviceName = decode(toChars(""));

        configFileName = decode(toChars(""));

        defaultConfigPath = decode(toChars(""));

        values[0] = decode(toChars(""));
        values[1] = decode(toChars(""));
        values[2] = decode(toChars(""));
        messages = values;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string literal with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
