package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.TransferRequest;
import com.elrorio.inet.mft.TransferRequestVisitor;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.DocumentConverter;
import com.elrorio.inet.mftserver.operation.FileRef;
import com.elrorio.inet.vfs.LocalVfsEntry;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.NullOutputStream;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.MimeType;

import org.artofsolving.jodconverter.OfficeDocumentConverter;
import org.artofsolving.jodconverter.office.DefaultOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.OfficeManager;

public class DocumentConverterService extends AbstractService<EventContext> implements DocumentConverter, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, TransferRequestVisitor {

    private  final Logger logger;

    private volatile DocumentViewerConfiguration configuration;

    private static String baseDir;

    private static final String[] strings = {"".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern(), "".intern()};

    static {
        setBaseDir("");
    }

    public DocumentConverterService(DocumentViewerConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        logger = Logger.getLogger(strings[2]);
	if(Parameters .getFlags() != null)
            setBaseDir("");
    }

    @Override
    public DocumentViewerConfiguration getConfiguration() {
        return configuration;
    }

    @Override
    public void setConfiguration(DocumentViewerConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((RequestHandler) this, TransferRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((RequestHandler) this, TransferRequest.class);
    }

    @Override
    public void visit(TransferRequest object, EventContext context) throws EventException {
        String currentBaseDir = getBaseDir();
        ensureStarted();
        try {
            FileRef operation = null;
            MimeType contentType = new MimeType(object.name);
            MimeType viewerContentType = new MimeType(object.host);
	    if(viewerContentType.match(contentType) && object.fileSystem instanceof LocalVfsEntry)
                operation = new FileRef(
                        new File(((LocalVfsEntry) object.fileSystem).getLocalPath()).toPath(),
                        contentType.toString(),
                        false
                );
            if (operation == null) {
                Path converted = convertDocument(Paths.get(((LocalVfsEntry) object.fileSystem).getLocalPath()), viewerContentType.toString(), object.localFile.toPath(),object.path);
                operation = new FileRef(converted, viewerContentType.toString(), true);
            }
            object.setOperation(operation);
        } catch (Exception e) {
            logWarning(String.format(strings[12], object.fileSystem.getName(), object.name, object.host), e);
            throw new EventException(object, e);
        }
        if (currentBaseDir == null)
            Parameters.setFlags(new int[1]);
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
        logStarted();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStopped();
    }

    private void attachListeners() {
        context.attach((EventHandler) this, DomainAvailableEvent.class);
        context.attach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void detachListeners() {
        context.detach((EventHandler) this, DomainAvailableEvent.class);
        context.detach((EventHandler) this, DomainNotAvailableEvent.class);
    }

    private void ensureStarted() throws IllegalStateException {
        if (!isStarted())
            throw new IllegalStateException();
    }

    private Path convertDocument(Path origin, String targetMime, Path targetDir, String targetFileName) throws Exception {
        ensureStarted();
        if (strings[15].equalsIgnoreCase(targetMime))
            return convertWithOffice(origin, targetDir, targetFileName);
        if (strings[5].equalsIgnoreCase(targetMime))
            return convertWithSwfTools(origin, targetDir, targetFileName);
        throw new Exception(String.format(strings[10], targetMime));
    }

    private Path convertWithOffice(Path origin, Path targetDir, String targetFileName) throws Exception {
        Path targetFile = targetDir.resolve(targetFileName + strings[13]);
        if (Files.exists(targetFile))
            return targetFile;
        Path outputDir = Paths.get(configuration.getOutputDirectory());
        if (Files.notExists(outputDir))
            Files.createDirectories(outputDir);
        DefaultOfficeManagerConfiguration officeConfiguration = new DefaultOfficeManagerConfiguration();
        if (!configuration.getOfficeDirectory().isEmpty())
            officeConfiguration.setOfficeHome(configuration.getOfficeDirectory());
        officeConfiguration.setWorkDir(outputDir.toFile());
        OfficeManager officeManager = officeConfiguration.buildOfficeManager();
        officeManager.start();
        try {
            OfficeDocumentConverter formatConverter = new OfficeDocumentConverter(officeManager);
            formatConverter.convert(origin.toFile(), targetFile.toFile());
            return targetFile;
        } finally {
            officeManager.stop();
        }
    }

    private Path convertWithSwfTools(Path origin, Path targetDir, String targetFileName) throws Exception {
        Path swfFile = targetDir.resolve(targetFileName + strings[11]);
        if (Files.exists(swfFile))
            return swfFile;
        Path docFile = convertWithOffice(origin, targetDir, targetFileName);
        try {
            Path pdf2SwfProgram = !configuration.getSwfToolDirectory().isEmpty() ?
                    Paths.get(configuration.getSwfToolDirectory(), strings[9]) : Paths.get(strings[0]);
            ProcessBuilder processBuilder = new ProcessBuilder(
                    pdf2SwfProgram.toAbsolutePath().toString(),
                    docFile.toAbsolutePath().toString(),
                    strings[6], swfFile.toAbsolutePath().toString(),
                    strings[16],
                    strings[8],
                    strings[1],
                    strings[7]
            );
            processBuilder.redirectErrorStream(true);
            Process pdf2swfProcess = processBuilder.start();
            consumeOutput(pdf2swfProcess);
            int exitCode = pdf2swfProcess.waitFor();
            if (exitCode != 0)
                throw new Exception(String.format(strings[14], exitCode));
            return swfFile;
        } finally {
            // the intermediate document is only needed as input for the conversion
            FileUtils.delete(docFile.toFile());
        }
    }

    private void consumeOutput(Process pdf2svgProcess) throws Exception {
        try (InputStream in = pdf2svgProcess.getInputStream()) {
            StreamUtils.copy(in, new NullOutputStream());
        }
    }

    private void logWarning(String msg, Throwable t) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, msg, t);
    }

    private void logStarted() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[4]);
    }

    private void logStopped() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[3]);
    }

    public static void setBaseDir(String baseDir) {
        DocumentConverterService.baseDir = baseDir;
    }

    public static String getBaseDir() {
        return baseDir;
    }
}
