/*
 * Creates, describes and guards file-based log services in response to events. A create event
 * whose descriptor is exactly a FileLogServiceDescriptor has its directory rewritten for the
 * requesting user. Its settings are then built from a LogConfiguration plus the record codec, and
 * the event receives a FileLogger. Failures become denial or error services rather than
 * propagating. Descriptor events read settings back out of an existing FileLogger, and security
 * checks compare those exported descriptors with a target to refuse a match. All handlers are
 * synchronized on the instance.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.LogRecordFormatter;
import com.elrorio.inet.mft.RecordCodec;
import com.elrorio.inet.mft.audit.logging.FileLogger;
import com.elrorio.inet.mft.common.PathTemplate;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;
import com.elrorio.util.service.Service;

import java.util.logging.Level;

public class FileLogService
        extends AbstractLogService {

    /**
     * Shared by every instance built through the three-argument constructor, so one codec object
     * serves them all.
     */
    private static final RecordCodec defaultRegistry = new LogRecordFormatter();

    private final RecordCodec registry;

    /**
     * Decoded once during class initialization. Entry 0 is the warning text for a failed creation,
     * and entry 1 sits between the logger and its name in the denial message.
     */
    private static final String[] strings = new String[] {
        decodeString(toChars("")),
        decodeString(toChars(""))
    };

    public FileLogService(EventContext context, String productName, RecordCodec registry, DataFileFactory dataFileFactory) {
        super(context, productName, dataFileFactory);
        Assert.notNull(registry);
        this.registry = registry;
        // Called only after registry is assigned, so a handler reached after binding never sees an
        // unset codec.
        bindEvents();
    }

    public FileLogService(EventContext context, String productName, DataFileFactory dataFileFactory) {
        this(context, productName, defaultRegistry, dataFileFactory);
    }

    public synchronized void handle(ServiceCreateEvent event) {
        // Exact-class check: a subclass of FileLogServiceDescriptor is not handled here.
        if (! supports(event.getDescriptor())) {
            return;
        }

        try {
            FileLogServiceDescriptor descriptor = (FileLogServiceDescriptor) event.getDescriptor();
            // Rewrites the descriptor's directory in place through a PathTemplate built from the
            // requesting user's name, so the settings created below see the rewritten directory.
            descriptor.setDirectory(new PathTemplate(event.getUser().getName(), "").apply(descriptor.getDirectory()));

            registerLog(event, FileLogger.class);
            // Passes the inherited defaultSettings along with the event and the LogConfiguration
            // type; the result is cast, so it must be a LogConfiguration.
            LogConfiguration configuration = (LogConfiguration) getSetting(event, LogConfiguration.class, defaultSettings);
            LogSettings settings = LogSettings.create(configuration, registry, descriptor);

            event.setService(new FileLogger(event.getUser(), settings));
        } catch (PermissionException ignored) {
            // A PermissionException from registration or setting lookup yields a
            // ServiceDeniedEvent as the service, so the caller gets a denial instead of an
            // exception.
            event.setService(new ServiceDeniedEvent());
        } catch (Throwable ex) {
            // Any other failure, errors included, is logged at WARNING with its stack trace and
            // wrapped in a ServiceErrorEvent.
            logger.log(Level.WARNING, strings[0], ex);
            event.setService(new ServiceErrorEvent(ex));
        }
    }

    public synchronized void handle(ServiceDescriptorEvent event) {
        // Only exact FileLogger instances are described. The settings start empty and are filled
        // by the logger before the descriptor is taken out.
        if (! isFileLogService(event.getService())) {
            return;
        }

        FileLogger logger = (FileLogger) event.getService();
        LogSettings settings = LogSettings.empty();
        logger.exportSettings(settings);
        event.setDescriptor(settings.getDescriptor());
    }

    public synchronized void handle(SecurityCheckEvent event) {
        if (! supports(event.getTarget())) {
            return;
        }

        FileLogServiceDescriptor descriptor = (FileLogServiceDescriptor) event.getTarget();
        // Each FileLogger known to the event is compared. Every one whose exported descriptor
        // equals the target triggers setDenied with a message naming that logger.
        for (Service service : event.getServicesOf(FileLogger.class)) {
            FileLogger logger = (FileLogger) service;
            LogSettings settings = LogSettings.empty();
            logger.exportSettings(settings);
            if (descriptor.equals(settings.getDescriptor())) {
                event.setDenied(new PermissionException(logger + strings[1] + logger.getName() + ""));
            }
        }
    }

    public synchronized void detachLogs(ServiceDetachEvent event) {
        // Removes the FileLogger services through the detach event in one call.
        event.detach(FileLogger.class);
    }

    protected boolean supports(ServiceDescriptor descriptor) {
        return FileLogServiceDescriptor.class.equals(descriptor.getClass());
    }

    private boolean isFileLogService(Service service) {
        return FileLogger.class.equals(service.getClass());
    }

    private static char[] toChars(String in) {
        // For a one-character input the char gets an extra XOR with 78 before decodeString runs.
        // Longer inputs pass through unchanged.
        char[] result = in.toCharArray();
        if (result.length < 2) {
            result[0] = (char)(result[0] ^ 78);
        }
        return result;
    }

    // Reverses the XOR scrambling of the string table, cycling over five key values.
    private static String decodeString(char[] chars) {
        int l = chars.length;
        for (int i = 0;i < l; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
