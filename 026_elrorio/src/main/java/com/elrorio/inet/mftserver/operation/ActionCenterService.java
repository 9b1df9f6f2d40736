package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.ProductStatistics;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ComponentFile;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.io.FileSource;
import com.elrorio.util.service.AbstractService;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ActionCenterService extends AbstractService<ActionCenterHost> {

    private final AtomicReference<ActionCenterConfiguration> configurationRef;
    private final DataFile<ActionCenterSettings> configFile;
    private final HealthCheckService healthCheckStore;
    private final KeySuccessFactorStore factorStore;
    private final ActionCenterScheduler scheduler;
    private final Logger logger;

    private static boolean bypassed;

    private static final String[] messages;

    // Decodes the message table from its length-prefixed, XOR-masked blocks.
    static {
        setBypassed(false);
        String[] decoded = new String[5];
        int count = 0;
        String[] blocks = {"", ""};
        char[] firstLengths = {':', '#'};
        int[] keys = {3, 28};
        int[] mask = {125, 97, 47, 117, 50, 86, 70};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            int length = data.length();
            int position = 0;
            int segmentLength = firstLengths[block];
            while (true) {
                char[] chars = data.substring(position, position + segmentLength).toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                }
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= length) {
                    break;
                }
                segmentLength = data.charAt(position);
                position++;
            }
        }
        messages = decoded;
    }

    public ActionCenterService(ActionCenterConfiguration configuration, Path configPath, HealthCheckService healthCheckStore, KeySuccessFactorStore factorStore, ActionCenterScheduler scheduler) {
        Parameters.assertNotNull(configuration);
        this.configurationRef = new AtomicReference<>(configuration);

        Parameters.assertNotNull(configPath);
        this.configFile = new ComponentFile<>(new FileSource(configPath), new ActionCenterSettingsCodec());

        Parameters.assertNotNull(healthCheckStore);
        this.healthCheckStore = healthCheckStore;

        Parameters.assertNotNull(factorStore);
        this.factorStore = factorStore;

        Parameters.assertNotNull(scheduler);
        this.scheduler = scheduler;

        this.logger = Logger.getLogger(messages[3]);
    }

    public void setConfiguration(ActionCenterConfiguration configuration) {
        Parameters.assertNotNull(configuration);

        this.configurationRef.set(configuration);
    }

    public void deleteReport(String id) {
        try {
            healthCheckStore.removeReport(id);
        } catch (Exception ex) {
            logWarning(messages[1], ex);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        ActionCenterConfiguration configuration = loadConfiguration();
        try {
            if (configuration.isEnabled()) {
                scheduler.addActionCenterStatisticsCollection(configuration.getStatisticsCollectionSchedule(), this::collectStatistics);
                scheduler.addActionCenterReportCheck(configuration.getReportCheckSchedule(), this::checkReports);
            }
        } catch (Exception ex) {
            throw wrapException(ex);
        } 
    }

    @Override
    protected void actualStop() {
        scheduler.removeActionCenterStatisticsCollection();
        scheduler.removeActionCenterReportCheck();
    }

    private void collectStatistics() {
        try {
            ProductStatistics statistics = ProductStatisticsSource.collect();
            healthCheckStore.storeStatistics(statistics);
        } catch (Exception ex) {
            logWarning(messages[4], ex);
        }
    }

    private void checkReports() {
        boolean active = isActive();
        HealthCheckReport report;
        try {
            while ((report = healthCheckStore.nextReport()) != null) {
                try {
                    processReport(report);
                    healthCheckStore.completeReport(report.id, new String[0]);
                    if (!active) {
                        return;
                    }
                } catch (Exception ex) {
                    throw wrapException(ex);
                } 
            }
        } catch (Exception ex) {
            logWarning(messages[2], ex);
        }
    }

    private void processReport(HealthCheckReport report) throws Exception {
        factorStore.clear();
        boolean active = isActive();
        for (KeySuccessFactor factor : report.factors) {
            factorStore.add(factor);
            if (!active) {
                break;
            }
        }
    }

    private ActionCenterConfiguration loadConfiguration() throws IOException {
        ActionCenterConfiguration existingConfiguration = new ActionCenterConfiguration(configurationRef.get());
        if (configFile.readAllowed()) {
            try {
                ActionCenterSettings settings = configFile.read();
                if (settings.statisticsSchedule != null) {
                    existingConfiguration.setStatisticsCollectionSchedule(settings.statisticsSchedule);
                }
                if (settings.reportCheckSchedule != null) {
                    existingConfiguration.setReportCheckSchedule(settings.reportCheckSchedule);
                }
                existingConfiguration.setEnabled(settings.enabled);
            } catch (IOException ex) {
                logWarning(messages[0], ex);
            } 
        }
        return existingConfiguration;
    }

    private void logWarning(String message, Throwable throwable) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, throwable);
        }
    }

    public static void setBypassed(boolean bypassed) {
        ActionCenterService.bypassed = bypassed;
    }

    public static boolean isBypassed() {
        return bypassed;
    }

    public static boolean isActive() {
        return !isBypassed();
    }

    private static Exception wrapException(Exception e) {
        return e;
    }
}
