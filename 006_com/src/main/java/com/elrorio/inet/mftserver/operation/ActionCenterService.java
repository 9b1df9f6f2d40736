package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.ProductStatistics;
import com.elrorio.inet.mft.events.KsfReceivedEvent;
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

public class ActionCenterService extends AbstractService<ProductStatisticsProvider> {
    private final AtomicReference<ActionCenterConfiguration> configuration;
    private final DataFile<ActionCenterSettings> stateFile;
    private final ActionCenterManagement reportStore;
    private final KeySuccessFactorRepository factorStore;
    private final ActionCenterScheduler scheduler;
    private final NamedEntityRegistry domainRegistry;

    private final Logger logger;
    
    public static void setCurrentDomain(String currentDomain) {
        ActionCenterService.currentDomain = currentDomain;
    }
    
    public static String getCurrentDomain() {
        return currentDomain;
    }
    
    private static String currentDomain = null;

    public ActionCenterService(
            ActionCenterConfiguration configuration,
            Path stateFilePath,
            ActionCenterManagement reportStore,
            KeySuccessFactorRepository factorStore,
            ActionCenterScheduler scheduler,
            NamedEntityRegistry domainRegistry
    ) {
        Parameters.assertNotNull(configuration);
        this.configuration = new AtomicReference<>(configuration);

        Parameters.assertNotNull(stateFilePath);
        this.stateFile = new ComponentFile<>(new FileSource(stateFilePath), new ActionCenterSettingsCodec());

        Parameters.assertNotNull(reportStore);
        this.reportStore = reportStore;

        Parameters.assertNotNull(factorStore);
        this.factorStore = factorStore;

        Parameters.assertNotNull(scheduler);
        this.scheduler = scheduler;

        Parameters.assertNotNull(domainRegistry);
        this.domainRegistry = domainRegistry;

        this.logger = Logger.getLogger(messages[4]);
    }

    public void updateConfiguration(ActionCenterConfiguration configuration) {
        Parameters.assertNotNull(configuration);

        ActionCenterConfiguration finalConfiguration = loadConfiguration(configuration);
        this.configuration.set(finalConfiguration);
    }

    public void processEvent(String actionId) {
        try {
            ActionCenterConfiguration configuration = this.configuration.get();
            if (configuration.isEnabled()) {
                reportStore.getValue(actionId);
            }
        } catch (Exception e) {
            logWarning(messages[3], e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        ActionCenterConfiguration configuration = this.configuration.get();
        try {
            if (configuration.isEnabled()) {
                scheduler.addActionCenterStatisticsCollection(configuration.getStatisticsCollectionSchedule(), this::collectStatistics);
                scheduler.addActionCenterReportCheck(configuration.getReportCheckSchedule(), this::processReports);
            }
        } catch (Exception e) {
            throw asException(e);
        }
    }

    @Override
    protected void actualStop() {
        scheduler.removeActionCenterStatisticsCollection();
        scheduler.removeActionCenterReportCheck();
    }

    private void collectStatistics() {
        try {
            ProductStatistics statistics = target.getStatistics();
            reportStore.submitStatistics(statistics);
        } catch (Exception e) {
            logWarning(messages[0], e);
        }
    }

    private void processReports() {
    	String currentDomain = ActionCenterService.getCurrentDomain();
    	
		try {
			HealthCheckReport report;
			while ((report = reportStore.getHealthCheckReport()) != null) {

				try {

					processReport(report);
					reportStore.runAction(report.id, new String[0]);

					if (currentDomain == null) {
						continue;
					}
					return;

				} catch (Exception e) {
					throw asException(e);
				}

			}

		} catch (Exception e) {
			logWarning(messages[1], e);
		}
    }

    private void processReport(HealthCheckReport report) throws Exception {
    	String currentDomain = ActionCenterService.getCurrentDomain();

        factorStore.clear();
        
        for (KeySuccessFactor factor : report.factors) {
            factorStore.save(factor);
            dispatchFactor(factor);
            
            if (currentDomain != null) {
            	break;
            }
        }
    }

    private ActionCenterConfiguration loadConfiguration(ActionCenterConfiguration configuration) {
        if (!stateFile.readAllowed()) {
            return configuration;
        }

        try {
            ActionCenterSettings settings = stateFile.read();
            if (settings.statisticsCollectionSchedule != null) {
                configuration.setStatisticsCollectionSchedule(settings.statisticsCollectionSchedule);
            }

            if (settings.reportCheckSchedule != null) {
                configuration.setReportCheckSchedule(settings.reportCheckSchedule);
            }

            configuration.setEnabled(settings.enabled);
        } catch (IOException e) {
            logWarning(messages[2], e);
        }

        return configuration;
    }

    private void dispatchFactor(KeySuccessFactor factor) {
        KeySuccessFactor.Snapshot snapshot = factor.snapshot();
        String currentDomain = ActionCenterService.getCurrentDomain();
        
        for (DomainService domain : domainRegistry.getAll()) {
            
            domain.getContext().post(
                    new KsfReceivedEvent(
                            domain.getName(),
                            snapshot.getCategory(),
                            snapshot.getSection(),
                            snapshot.getReportId(),
                            snapshot.getMaturityLevel().name(),
                            snapshot.getOverview(),
                            snapshot.getContributingFactor(),
                            snapshot.getRecommendation()
                    )
            );
            
            if(currentDomain != null) {
            	break;
            }
        }
    }

    private void logWarning(String message, Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, t);
        }
    }

    private static Exception asException(Exception e) {
        return e;
    }

    private static final String[] messages;

    // Decodes the message table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '$';
        setCurrentDomain(null);
        int offset = -1;
        outer:
        while (true) {
            int key = 37;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int stage = -1;

            while (true) {
                char[] chars = part.toCharArray();
                int length = chars.length;
                int pos = 0;
                boolean check = length > 1;

                while (true) {
                    if (check) {
                        if (length <= pos) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        break;
                                    }
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    partLength = '\u001b';
                                    offset = -1;
                                    break;
                            }
                            key = 125;
                            offset++;
                            part = packed.substring(offset, offset + partLength);
                            stage = 0;
                            break;
                        }
                        check = false;
                        continue;
                    }

                    int index = pos;
                    int mix = key;
                    while (true) {
                        int mask;
                        switch (pos % 7) {
                            case 0:
                                mask = 85;
                                break;
                            case 1:
                                mask = 8;
                                break;
                            case 2:
                                mask = 49;
                                break;
                            case 3:
                                mask = 11;
                                break;
                            case 4:
                                mask = 46;
                                break;
                            case 5:
                                mask = 16;
                                break;
                            default:
                                mask = 122;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (mix ^ mask));
                        pos++;
                        if (key != 0) {
                            check = true;
                            break;
                        }
                        mix = key;
                        index = key;
                    }
                }
            }
        }
        messages = decoded;
    }
}
