package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.DocumentConversionHandler;
import com.elrorio.inet.mft.DocumentConversionRequest;
import com.elrorio.inet.mft.DocumentViewerConfiguration;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mftserver.operation.ConvertedDocument;
import com.elrorio.inet.mftserver.operation.DocumentConversionService;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.HandlerException;
import com.elrorio.util.Parameters;
import com.elrorio.util.RequestHandler;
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

public class DocumentConverter extends AbstractService<EventContext> implements DocumentConversionService, DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler, DocumentConversionHandler {

    private final Logger logger;
    private volatile DocumentViewerConfiguration configuration;
    private static final String[] STRINGS;

    // Decodes the encoded string table: the first block uses key 69, the second key 104;
    // each chunk is preceded by a character holding its length.
    static {
        String[] strings = new String[17];
        int count = 0;
        String data = "";
        int length = ""
                .length();
        char chunkLength = '\u0002';
        int index = -1;
        int key = 69;
        boolean secondBlock = false;
        while (true) {
            index++;
            String chunk = data.substring(index, index + chunkLength);
            strings[count++] = decode(chunk, key);
            index += chunkLength;
            if (index < length) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            length = ""
                    .length();
            chunkLength = ')';
            index = -1;
            key = 104;
            secondBlock = true;
        }
        STRINGS = strings;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 122;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 113;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public DocumentConverter(DocumentViewerConfiguration configuration) {
        Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        logger = Logger.getLogger(STRINGS[7]);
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
    public void handle(DomainAvailableEvent be, EventContext ctx) {
        be.domain().attach((RequestHandler) this, DocumentConversionRequest.class);
    }

    @Override
    public void handle(DomainNotAvailableEvent be, EventContext ctx) {
        be.domain().detach((RequestHandler) this, DocumentConversionRequest.class);
    }

    @Override
    public void visit(DocumentConversionRequest e, EventContext ctx) throws HandlerException {
        ensureStarted();
        try {
            ConvertedDocument document;
            MimeType sourceMime = new MimeType(e.sourceType);
            MimeType targetMime = new MimeType(e.targetType);
            if (targetMime.match(sourceMime) && e.file instanceof LocalFile) {
                document = new ConvertedDocument(new File(((LocalFile) e.file).getLocalPath()).toPath(), sourceMime.toString(), false);
            } else {
                Path converted = convertFile(Paths.get(((LocalFile) e.file).getLocalPath()), targetMime.toString(), e.outputDirectory.toPath(), e.name);
                document = new ConvertedDocument(converted, targetMime.toString(), true);
            }
            e.setResult(document);
        } catch (Exception ex) {
            logWarning(String.format(STRINGS[15], e.file.getPath(), e.sourceType, e.targetType), ex);
            throw new HandlerException(e, ex);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        attachListeners();
        logStart();
    }

    @Override
    protected void actualStop() {
        detachListeners();
        logStop();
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
        if (!isStarted()) {
            throw new IllegalStateException();
        }
    }

    private Path convertFile(Path path, String mime, Path outputDir, String name) throws Exception {
        ensureStarted();
        if (STRINGS[8].equalsIgnoreCase(mime)) {
            return convertWithOffice(path, outputDir, name);
        }
        if (STRINGS[16].equalsIgnoreCase(mime)) {
            return convertWithSwfTools(path, outputDir, name);
        }
        throw new Exception(String.format(STRINGS[12], mime));
    }

    private Path convertWithOffice(Path path, Path outputDir, String name) throws Exception {
        Path output = outputDir.resolve(name + STRINGS[11]);
        if (Files.exists(output)) {
            return output;
        }
        Path workDir = Paths.get(configuration.getOutputDirectory());
        if (Files.notExists(workDir)) {
            Files.createDirectories(workDir);
        }
        DefaultOfficeManagerConfiguration config = new DefaultOfficeManagerConfiguration();
        if (!configuration.getOfficeDirectory().isEmpty()) {
            config.setOfficeHome(configuration.getOfficeDirectory());
        }
        config.setWorkDir(workDir.toFile());
        OfficeManager manager = config.buildOfficeManager();
        manager.start();
        try {
            new OfficeDocumentConverter(manager).convert(path.toFile(), output.toFile());
            return output;
        } finally {
            manager.stop();
        }
    }

    private Path convertWithSwfTools(Path path, Path outputDir, String name) throws Exception {
        Path output = outputDir.resolve(name + STRINGS[1]);
        if (Files.exists(output)) {
            return output;
        }
        Path intermediate = convertWithOffice(path, outputDir, name);
        try {
            Path converter = !configuration.getSwfToolDirectory().isEmpty() ? Paths.get(configuration.getSwfToolDirectory(), STRINGS[2]) : Paths.get(STRINGS[3]);
            ProcessBuilder processBuilder = new ProcessBuilder(converter.toAbsolutePath().toString(), intermediate.toAbsolutePath().toString(), STRINGS[0], output.toAbsolutePath().toString(), STRINGS[13], STRINGS[6], STRINGS[14], STRINGS[9]);
            processBuilder.redirectErrorStream(true);
            Process process = processBuilder.start();
            drainProcessOutput(process);
            int compeletionCode = process.waitFor();
            if (compeletionCode != 0) {
                throw new Exception(String.format(STRINGS[10], compeletionCode));
            }
            return output;
        } finally {
            com.elrorio.util.FileTools.delete(intermediate.toFile());
        }
    }

    private void drainProcessOutput(Process process) throws Exception {
        try (InputStream is = process.getInputStream()) {
            NullOutputStream out = new NullOutputStream();
            com.elrorio.util.StreamTools.copy(is, out);
        }
    }

    private void logWarning(String message, Throwable ex) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, ex);
        }
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[5]);
        }
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, STRINGS[4]);
        }
    }
}
