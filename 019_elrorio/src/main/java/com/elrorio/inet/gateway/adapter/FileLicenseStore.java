package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.License;
import com.elrorio.inet.gateway.operation.LicenseParser;
import com.elrorio.inet.gateway.operation.LicenseStore;
import com.elrorio.inet.gateway.operation.LicenseSummary;
import com.elrorio.util.Checks;
import com.elrorio.util.OperationException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * LicenseStore implementation on top of java.nio.file.Path.
 */
public class FileLicenseStore
        implements LicenseStore {

    private final Path path;
    private final LicenseParser parser;

    private License cached;

    public FileLicenseStore(Path path, LicenseParser parser) {
        Checks.checkNotNull(path);
        this.path = path;
        Checks.checkNotNull(parser);
        this.parser = parser;
    }

    @Override
    public synchronized License read()
            throws OperationException {
        if (cached != null) {
            return cached;
        }
        try (InputStream in = Files.newInputStream(path)) {
            License parsed = parser.parse(in);
            parsed.validate();
            cached = parsed;
            return cached;
        } catch (IOException e) {
            throw new OperationException(messages[1], e);
        } catch (Exception e) {
            throw new OperationException(e.getMessage() != null ? e.getMessage() : messages[0], e);
        }
    }

    @Override
    public synchronized LicenseSummary summary()
            throws OperationException {
        return read().getSummary();
    }

    @Override
    public synchronized void write(License license, byte[] rawBytes)
            throws OperationException {
        try {
            license.validate();
            Files.write(path, rawBytes);
            cached = license;
        } catch (Exception e) {
            throw OperationException.wrap(e);
        }
    }

    private static final String[] messages;

    static {
        String[] localMessages = new String[2];
        int localIndex = 0;
        localMessages[localIndex++] = "";
        localMessages[localIndex++] = "";
        messages = localMessages;
    }
}
