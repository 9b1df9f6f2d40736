/*
 * Creates file-based audit log services for a domain and turns running ones back into descriptors,
 * by answering management requests through its synchronized handle methods. Creation rewrites the
 * descriptor's directory through a domain-named PathFilter, checks permission, then wraps the
 * descriptor, a LogConfiguration and the record format in a Configuration that the new
 * FileLogService reads from. Export and the duplicate check take the reverse path: a blank
 * Configuration goes to a service's export, which fills its descriptor through the setters. The
 * create, export and permission handlers skip any request whose descriptor or service is not
 * exactly the file log type.
 */
package com.elrorio.inet.mft.management.server.domain.factories;

import com.elrorio.inet.mft.audit.logging.RecordFormat;
import com.elrorio.inet.mft.audit.logging.W3CRecordFormat;
import com.elrorio.inet.mft.audit.logging.file.DailyRotationStrategy;
import com.elrorio.inet.mft.audit.logging.file.FileLogService;
import com.elrorio.inet.mft.audit.logging.file.FileSizeRotationStrategy;
import com.elrorio.inet.mft.audit.logging.file.LogRotationStrategy;
import com.elrorio.inet.mft.audit.logging.file.MonthlyRotationStrategy;
import com.elrorio.inet.mft.audit.logging.file.WeeklyRotationStrategy;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.PathFilter;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.server.common.CreateDescriptorRequest;
import com.elrorio.inet.mft.management.server.common.CreateServiceRequest;
import com.elrorio.inet.mft.management.server.common.DomainServiceCreationPermissionRequest;
import com.elrorio.inet.mft.management.server.common.GetLogServicesClassesRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.serialization.DataFileFactory;

import java.io.File;
import java.util.List;
import java.util.logging.Level;

public class FileLogServiceFactory extends LogServiceFactory {

	/**
	 * Used by the three-argument constructor; one W3C instance is shared by every factory built
	 * that way.
	 */
	private static final RecordFormat DEFAULT_FORMAT = new W3CRecordFormat();

	private final RecordFormat recordFormat;

	public FileLogServiceFactory(EventContext context, String logDir, RecordFormat recordFormat, DataFileFactory serializerFactory) {
		super(context, logDir, serializerFactory);
		// A null format is refused here because each created service gets it back through
		// Configuration.getRecordAssembler.
		Assert.notNull(recordFormat);

		this.recordFormat = recordFormat;

		// Runs after the format field is assigned, so the field is set before bindEvents is
		// called.
		bindEvents();
	}

	public FileLogServiceFactory(EventContext context, String logDir, DataFileFactory serializerFactory) {
		this(context, logDir, DEFAULT_FORMAT, serializerFactory);
	}

	public synchronized void handle(CreateServiceRequest request) {
		if (!supports(request.getDescriptor())) {
			return;
		}

		try {
			FileLogServiceDescriptor descriptor = (FileLogServiceDescriptor) request.getDescriptor();

			// The filtered directory is written back into the request's own descriptor, so the
			// permission check and the service both see the rewritten path.
			PathFilter filter = new PathFilter(request.getDomain().getName(), "");
			descriptor.setDirectory(filter.apply(descriptor.getDirectory()));

			// A PermissionException thrown here skips creation and is reported through the first
			// catch.
			checkCreationPermission(request, FileLogService.class);

			// DEFAULT_CONFIG is passed as the fallback; the verbose flag of whichever
			// configuration comes back is what getVerbose later returns.
			LogConfiguration configuration = (LogConfiguration) getConfiguration(request, LogConfiguration.class, DEFAULT_CONFIG);

			Configuration provider = Configuration.getImporter(configuration, recordFormat, descriptor);

			FileLogService service = new FileLogService(request.getDomain(), provider);

			request.setService(service);
		} catch (PermissionException e) {
			// Only a generic permission error is set; the caught exception's message is not passed
			// on.
			request.setError(new CreateServiceRequest.CreationPermissionException());
		} catch (Throwable e) {
			// Every other Throwable, including a failed cast, is logged and set on the request
			// instead of propagating to the caller.
			logger.log(Level.WARNING, "Error creating service.", e);
			request.setError(new CreateServiceRequest.CreationException(e));
		}
	}

	public synchronized void handle(CreateDescriptorRequest request) {
		if (!supports(request.getService())) {
			return;
		}

		FileLogService service = (FileLogService) request.getService();

		// The exporter starts with an empty descriptor, and export fills it through the setters
		// below.
		Configuration configuration = Configuration.getExporter();
		service.export(configuration);

		FileLogServiceDescriptor descriptor = configuration.asDescriptor();

		request.setDescriptor(descriptor);
	}

	public synchronized void handle(DomainServiceCreationPermissionRequest request) {
		if (!supports(request.getDescriptor())) {
			return;
		}

		FileLogServiceDescriptor toAdd = (FileLogServiceDescriptor) request.getDescriptor();

		// Each file log service already found for the request is exported and compared against the
		// descriptor being added.
		List loggers = request.findAllServices(FileLogService.class);

		for (int i = 0, size = loggers.size(); i < size; i++) {
			FileLogService fileService = (FileLogService) loggers.get(i);

			Configuration configuration = Configuration.getExporter();
			fileService.export(configuration);
			FileLogServiceDescriptor descriptor = configuration.asDescriptor();

			// Any equal descriptor denies the request; the loop keeps going after a match, and
			// with no services found nothing is set.
			if (toAdd.equals(descriptor)) {
				request.setDenied(new PermissionException(fileService + " already exists in domain " + fileService.getDomain() + "."));
			}
		}
	}

	public synchronized void handle(GetLogServicesClassesRequest request) {
		request.addClass(FileLogService.class);
	}

	/**
	 * Exact class comparison, so a subclass of FileLogServiceDescriptor is not supported.
	 */
	protected boolean supports(ServiceDescriptor descriptor) {
		return FileLogServiceDescriptor.class.equals(descriptor.getClass());
	}

	private boolean supports(DomainService service) {
		return FileLogService.class.equals(service.getClass());
	}

	/**
	 * Serves both directions: as importer it holds the configuration, format and descriptor a new
	 * service reads; as exporter it holds only a blank descriptor that the service writes into.
	 */
	private static final class Configuration implements FileLogService.Importer, FileLogService.Exporter {

		private final LogConfiguration configuration;
		private final RecordFormat format;
		private final FileLogServiceDescriptor descriptor;

		public static Configuration getImporter(LogConfiguration configuration, RecordFormat format, FileLogServiceDescriptor descriptor) {
			return new Configuration(configuration, format, descriptor);
		}

		/**
		 * Configuration and format are null in this mode, so only the descriptor side is
		 * meaningful.
		 */
		public static Configuration getExporter() {
			return new Configuration(null, null, new FileLogServiceDescriptor());
		}

		private Configuration(LogConfiguration configuration, RecordFormat format, FileLogServiceDescriptor descriptor) {
			this.configuration = configuration;
			this.descriptor = descriptor;
			this.format = format;
		}

		public FileLogServiceDescriptor asDescriptor() {
			return descriptor;
		}

		public RecordFormat getRecordAssembler() {
			return format;
		}

		public void setRecordAssembler(RecordFormat format) {

		}

		/**
		 * Names are matched case-sensitively against the four strings setRotationStrategy writes;
		 * any other name throws a RuntimeException.
		 */
		public LogRotationStrategy getRotationStrategy() {
			String strategy = descriptor.getStrategyName();
			// Resolved against the JVM working directory, so a relative "logs" run from /srv
			// becomes /srv/logs.
			String dir = new File(descriptor.getDirectory()).getAbsolutePath();

			if (strategy.equals("Monthly")) {
				return new MonthlyRotationStrategy(dir);
			}
			if (strategy.equals("Weekly")) {
				return new WeeklyRotationStrategy(dir);
			}
			if (strategy.equals("Daily")) {
				return new DailyRotationStrategy(dir);
			}
			if (strategy.equals("FileSize")) {
				return new FileSizeRotationStrategy(dir, descriptor.getFileSize());
			}

			throw new RuntimeException("unsupported rotation strategy");
		}

		/**
		 * Inverse of getRotationStrategy, so a descriptor exported from a service rebuilds the
		 * same strategy type.
		 */
		public void setRotationStrategy(LogRotationStrategy rotationStrategy) {
			descriptor.setDirectory(rotationStrategy.getDirectory());

			// Checked in this order, so an object that is an instance of several strategy classes
			// gets the first matching name; only FileSize also records a size.
			if (rotationStrategy instanceof MonthlyRotationStrategy) {
				descriptor.setStrategyName("Monthly");
			} else if (rotationStrategy instanceof WeeklyRotationStrategy) {
				descriptor.setStrategyName("Weekly");
			} else if (rotationStrategy instanceof DailyRotationStrategy) {
				descriptor.setStrategyName("Daily");
			} else if (rotationStrategy instanceof FileSizeRotationStrategy) {
				descriptor.setStrategyName("FileSize");
				descriptor.setFileSize(((FileSizeRotationStrategy) rotationStrategy).getMaxFileSize());
			} else {
				throw new RuntimeException("unsupported rotation strategy");
			}
		}

		/**
		 * Reads the LogConfiguration given to getImporter.
		 */
		public boolean getVerbose() {
			return configuration.getVerbose();
		}

		public void setVerbose(boolean verbose) {

		}
	}

}
