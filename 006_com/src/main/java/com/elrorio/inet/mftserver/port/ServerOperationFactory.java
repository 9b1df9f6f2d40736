/*
 * Builds AFTP, FTP and SFTP service operation objects from a descriptor and configuration, and
 * gives each one a fresh random UUID string as its id. Only the SFTP path uses the SSH settings
 * the factory holds: server name, keys, client and server cipher and MAC entries, and compression
 * entries. These are fixed at construction and stored as the given array references, so every SFTP
 * operation this factory creates receives the same arrays. AFTP and FTP operations get only the
 * id, descriptor and configuration.
 */
package com.elrorio.inet.mftserver.port;

import com.elrorio.inet.mft.AftpServiceConfiguration;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.DefaultAftpServiceOperation;
import com.elrorio.inet.mft.DefaultFtpServiceOperation;
import com.elrorio.inet.mft.DefaultSftpServiceOperation;
import com.elrorio.inet.mft.ServerKey;
import com.elrorio.inet.mftserver.operation.AftpServiceOperation;
import com.elrorio.inet.mftserver.operation.FtpServiceOperations;
import com.elrorio.inet.mftserver.operation.ServiceFactory;
import com.elrorio.inet.mftserver.operation.SftpServiceOperations;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpConfiguration;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.ComponentCompressionFactory;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceEncryptions;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.JceMacs;
import com.elrorio.util.Parameters;

import java.util.UUID;

/**
 * Default factory to create service operations from descriptors and configurations.
 */
public class ServerOperationFactory implements ServiceFactory {

    /**
     * Passed only to SFTP operations, alongside the keys and algorithm lists below.
     */
    private final String name;
    private final ServerKey[] keys;
    /**
     * Client and server cipher lists are kept apart and handed on separately, never merged or
     * reordered here.
     */
    private final JceEncryptions.Entry[] clientCiphers;
    private final JceEncryptions.Entry[] serverCiphers;
    private final JceMacs.Entry[] clientMacs;
    private final JceMacs.Entry[] serverMacs;
    private final ComponentCompressionFactory.Entry[] compressions;

    /**
     * Each argument is checked with Parameters.assertNotNull just before its field is set, so the
     * checks run in parameter order.
     */
    public ServerOperationFactory(String name, ServerKey[] keys, JceEncryptions.Entry[] clientCiphers,
                                  JceEncryptions.Entry[] serverCiphers, JceMacs.Entry[] clientMacs,
                                  JceMacs.Entry[] serverMacs, ComponentCompressionFactory.Entry[] compressions) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(keys);
        this.keys = keys;
        Parameters.assertNotNull(clientCiphers);
        this.clientCiphers = clientCiphers;
        Parameters.assertNotNull(serverCiphers);
        this.serverCiphers = serverCiphers;
        Parameters.assertNotNull(clientMacs);
        this.clientMacs = clientMacs;
        Parameters.assertNotNull(serverMacs);
        this.serverMacs = serverMacs;
        Parameters.assertNotNull(compressions);
        this.compressions = compressions;
    }

    /**
     * Create a new AFTP service.
     *
     * @param descriptor the service descriptor.
     * @param configuration the service configuration.
     * @return a new {@link AftpServiceOperation}
     */
    @Override
    public AftpServiceOperation createAftpService(AftpServiceDescriptor descriptor, AftpServiceConfiguration configuration)
            throws Exception {
        // No SSH settings are involved here, and the id is new on every call, so two calls with
        // the same descriptor produce operations with different ids.
        return new DefaultAftpServiceOperation(
                randomId(),
                descriptor,
                configuration
        );
    }

    /**
     * Create a new FTP service.
     *
     * @param descriptor the service descriptor.
     * @param configuration the service configuration.
     * @return a new {@link FtpServiceOperations}
     */
    @Override
    public FtpServiceOperations createFtpService(FtpServiceDescriptor descriptor, FtpConfiguration configuration)
            throws Exception {
        // Built exactly like the AFTP case: id, descriptor and configuration only.
        return new DefaultFtpServiceOperation(
                randomId(),
                descriptor,
                configuration
        );
    }

    /**
     * Create a new SFTP service.
     *
     * @param descriptor the service descriptor.
     * @param configuration the service configuration.
     * @return a new {@link SftpServiceOperations}
     */
    @Override
    public SftpServiceOperations createSftpService(SftpServiceDescriptor descriptor, SftpConfiguration configuration)
            throws Exception {
        // The arguments are positional and must stay in this order, since the two cipher lists
        // share one type and the two MAC lists share another, so a swap would still compile.
        return new DefaultSftpServiceOperation(
                randomId(),
                descriptor,
                configuration,
                name,
                keys,
                clientCiphers,
                serverCiphers,
                clientMacs,
                serverMacs,
                compressions
        );
    }

    /**
     * UUID.randomUUID gives a random version 4 UUID, rendered as 36 characters in hex groups of
     * 8-4-4-4-12 separated by hyphens.
     */
    private String randomId() {
        return UUID.randomUUID().toString();
    }
}
