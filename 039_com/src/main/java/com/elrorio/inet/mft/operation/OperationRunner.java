/*
 * Bundles the long-lived services needed to import a partner's certificate and starts one import
 * per call. The constructor passes each of its seven collaborators to Parameters.assertNotNull
 * before storing it. execute then combines them with the per-message arguments into a new
 * OftpCertificateImporter and passes the stored executor to that importer's schedule method.
 */
package com.elrorio.inet.mft.operation;

import com.elrorio.inet.CertificateSendOption;
import com.elrorio.inet.Destination;
import com.elrorio.inet.mft.MessageEventListener;
import com.elrorio.inet.mft.subsystems.TradingPartnerStore;
import com.elrorio.inet.mftserver.operation.CertificateKeyService;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;

public class OperationRunner {

    private final CertificateKeyService server;
    private final TradingPartnerStore subsystems;
    private final EventContext eventContext;

    private final MessageEventListener transferSettings;
    private final TransferOperation2 outbox;
    private final Path tempDirectory;
    private final ExecutorService executor;

    public OperationRunner(CertificateKeyService server, TradingPartnerStore subsystems, EventContext eventContext, MessageEventListener settings, TransferOperation2 outbox, Path tempDir, ExecutorService executor) {

        Parameters.assertNotNull(server);
        this.server = server;

        Parameters.assertNotNull(subsystems);
        this.subsystems = subsystems;

        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;

        Parameters.assertNotNull(settings);
        this.transferSettings = settings;

        Parameters.assertNotNull(outbox);
        this.outbox = outbox;

        Parameters.assertNotNull(tempDir);
        this.tempDirectory = tempDir;

        Parameters.assertNotNull(executor);
        this.executor = executor;
    }

    /**
     * Each call creates a separate importer, but all calls share the server, stores, outbox,
     * temporary directory and executor given at construction. storageLocation and overwriteArchive
     * apply only to this message.
     */
    public void execute(String sender, String receiver, Destination partner, String originalMessageId, CertificateSendOption formatOption, Path storageLocation, boolean overwriteArchive) {
        new OftpCertificateImporter(
                sender,
                receiver,
                partner,
                originalMessageId,
                formatOption,
                storageLocation,
                server,
                subsystems,
                eventContext,
                transferSettings,
                outbox,
                overwriteArchive,
                tempDirectory).schedule(executor);
    }

}
