package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.FileEvent;
import com.elrorio.inet.mft.FileEventListener;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.DocumentViewerService;
import com.elrorio.inet.mftserver.operation.OperationException;
import com.elrorio.inet.mftserver.operation.OperationFailedException;
import com.elrorio.inet.mftserver.operation.TempFileEntry;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.util.CharTranslator;
import com.elrorio.util.EventSubscriber;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.EventHandler;
import com.elrorio.util.FileUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.NullOutputStream;
import com.elrorio.util.service.AbstractService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.activation.MimeType;

import org.artofsolving.jodconverter.OfficeDocumentConverter;
import org.artofsolving.jodconverter.office.DefaultOfficeManagerConfiguration;
import org.artofsolving.jodconverter.office.OfficeManager;

// CHECKSTYLE:OFF
public class DocumentConverterService extends AbstractService<EventContext>
        implements DocumentViewerService, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, FileEventListener {

    private final AtomicReference<DocumentViewerConfiguration> configuration;
    private final Logger logger;

    public DocumentConverterService(DocumentViewerConfiguration configuration) {
        super();
        Parameters.assertNotNull(configuration);
        this.configuration = new AtomicReference<>(configuration);
        this.logger = Logger.getLogger(strings[2]);
        if (Parameters.getMarker() != null) {
            setSharedValue("");
        }
    }

    @Override
    public DocumentViewerConfiguration getConfiguration() {
        return configuration.get();
    }

    @Override
    public void setConfiguration(DocumentViewerConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration.set(configuration);
    }

    @Override
    public void saveConfiguration(DocumentViewerConfiguration configuration) throws OperationException {
        OfficeManager officeManager = null;
        try {
            officeManager = createOfficeManager(configuration);
            officeManager.start();
        } catch (Exception e) {
            throw new OperationException(e);
        } finally {
            if(officeManager != null) {
                officeManager.stop();
            }
        }
    }

    @Override
    public void handle(DomainAvailableEvent event, EventContext context) {
        event.domain().attach((EventSubscriber) this, FileEvent.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent event, EventContext context) {
        event.domain().detach((EventSubscriber) this, FileEvent.class);
    }

    @Override
    public void visit(FileEvent event, EventContext context) throws EventException {
        String currentValue = getSharedValue();
        try {

            ensureReady();

            TempFileEntry entry = null;
            MimeType mimeType = new MimeType(event.path);
            final MimeType filenameMimeType  = new MimeType(event.name);

            if (filenameMimeType.match(mimeType) && event.container instanceof LocalFile) {
                entry = new TempFileEntry(new File(((LocalFile) event.container).getLocalPath()).toPath(), mimeType.toString(), false);
            }

            if(entry == null) {
                Path converted = convertFile(Paths.get(((LocalFile) event.container).getLocalPath()), filenameMimeType.toString(), event.localFile.toPath(), event.type);
                entry = new TempFileEntry(converted, filenameMimeType.toString(), true);
            }

            event.setOperation(entry);

        } catch (Exception e) {
            logWarning(String.format(strings[10], event.container.getPath(), event.path, event.name), e);
            throw new EventException(event, e);
        }
        if (currentValue == null) {
            Parameters.setMarker(new int[1]);
        }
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

    private void ensureReady() throws OperationException {
        if(!configuration.get().isEnabled()){
            throw new OperationFailedException();
        }
        if(!isStarted()){
            throw new OperationFailedException();
        }
    }

    private Path convertFile(Path filePath, String type, Path targetPath, String fileName) throws OperationException {
        ensureReady();
        try {
            if (strings[7].equalsIgnoreCase(type)) {
                return convertWithOffice(filePath, targetPath, fileName);
            } else if (strings[6].equalsIgnoreCase(type)) {
                return convertWithSwfTools(filePath, targetPath, fileName);
            } else {
                throw new Exception(String.format(strings[14], type));
            }
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private Path convertWithOffice(Path sourceFile, Path targetFile, String fileName) throws Exception {
        final Path path = targetFile.resolve(fileName + strings[9]);
        boolean converted = Files.exists(path);
        if (converted) {
            return path;
        }
        OfficeManager officeManager = createOfficeManager(this.configuration.get());
        officeManager.start();
        try {
            OfficeDocumentConverter converter = new OfficeDocumentConverter(officeManager);
            converter.convert(sourceFile.toFile(), path.toFile());
        } finally {
            officeManager.stop();
        }
        return path;
    }

    private OfficeManager createOfficeManager(DocumentViewerConfiguration configuration) throws IOException {
        final Path dir = Paths.get(configuration.getOutputDirectory());
        if (Files.notExists(dir)) {
            Files.createDirectories(dir);
        }
        DefaultOfficeManagerConfiguration officeConfiguration = new DefaultOfficeManagerConfiguration();
        if (!configuration.getOfficeDirectory().isEmpty()) {
            officeConfiguration.setOfficeHome(configuration.getOfficeDirectory());
        }
        officeConfiguration.setWorkDir(dir.toFile());
        return officeConfiguration.buildOfficeManager();
    }

    private Path convertWithSwfTools(Path sourceFile, Path targetFile, String fileName) throws Exception {
        final Path resultFile = targetFile.resolve(fileName + strings[13]);
        boolean converted = Files.exists(resultFile);
        if (converted) {
            return resultFile;
        }
        Path midResult = convertWithOffice(sourceFile, targetFile, fileName);
        try {
            final String swfToolDirectory = configuration.get().getSwfToolDirectory();
            final Path converterPath;

            if (!swfToolDirectory.isEmpty()) {
                converterPath = Paths.get(swfToolDirectory, strings[3]);
            } else {
                converterPath = Paths.get(strings[16]);
            }

            String[] commands = {converterPath.toAbsolutePath().toString(), midResult.toAbsolutePath().toString(), strings[1], resultFile.toAbsolutePath().toString(), strings[5], strings[15], strings[8], strings[4]};

            commands = CharTranslator.translateAll(commands);

            ProcessBuilder pb = new ProcessBuilder(commands);
            pb.redirectErrorStream(true);

            Process process = pb.start();
            drainProcess(process);
            final int result = process.waitFor();
            if (result != 0) {
                throw new Exception(String.format(strings[0], result));
            }
        } finally {
            FileUtils.delete(midResult.toFile());
        }

        return resultFile;
    }

    private void drainProcess(Process process) throws Exception {
        try (InputStream is = process.getInputStream()) {
            StreamUtils.copy(is, new NullOutputStream());
        }
    }

    private void logWarning(String message, Throwable e) {
        if(logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, CharTranslator.normalizeWhitespace(message), e);
        }
    }

    private void logStarted() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[11]);
        }
    }

    private void logStopped() {
        if(logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[12]);
        }
    }
    private static final String[] strings;

    private static String sharedValue;

    public static void setSharedValue(String value) {
        sharedValue = value;
    }

    public static String getSharedValue() {
        return sharedValue;
    }

    // Decodes the obfuscated string table: two encoded blocks of length-prefixed chunks with different keys.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int length = "".length();
        char chunkLength = '\u001e';
        setSharedValue("");
        int index = -1;
        int key = 103;
        boolean secondBlock = false;
        while (true) {
            String chunk = data.substring(++index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 21;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 37;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = "".length();
            chunkLength = '\u0004';
            index = -1;
            key = 45;
            secondBlock = true;
        }
        strings = decoded;
    }
}
