package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.ftp.DataConnectionHandler;
import com.elrorio.inet.ftp.FtpCommandModule;
import com.elrorio.inet.ftp.FtpControlModule;
import com.elrorio.inet.ftp.FtpSessionModule;
import com.elrorio.inet.ftp.ListCommandHandler;
import com.elrorio.inet.ftp.LoginCommandHandler;
import com.elrorio.inet.ftp.command.AuthCommandHandler;
import com.elrorio.inet.ftp.command.FtpCommandHandler;
import com.elrorio.inet.ftp.command.SecureCommandHandler;
import com.elrorio.inet.ftp.command.UserCommandHandler;
import com.elrorio.inet.transfer.ConfigurationRequest;
import com.elrorio.inet.transfer.KeyPairRequest;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.DomainServiceManager;
import com.elrorio.inet.mft.subsystems.ServiceContext;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

public class FtpSubsystem extends DomainServiceManager {
    private static final Locale[] locales = new Locale[]{
      Locale.ENGLISH
    };
    private static final String[] cipherSuites =
      ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
    private static final FtpConfiguration defaultConfiguration2 = new
      FtpConfiguration(
      "",
      "", null, true, true,
    false, false, 300000L, 60000L, true, true, cipherSuites, null, null, false);

    /**
     * @see FtpServiceDescriptor#getType()
     */
    private static final String[] typeNames = {
      decryptString(prepareChars("")),
      decryptString(prepareChars("")),
      decryptString(prepareChars("")),
      decryptString(prepareChars("")),
      decryptString(prepareChars(""))
    };

    public FtpSubsystem(final String name,
                        final ServiceContext context,
                        final Configuration defaultConfiguration) {
        super(typeNames[0], name, context, defaultConfiguration);
    }

    public FtpSubsystem(final String name, final ServiceContext context) {
        this(name, context, defaultConfiguration2);
    }

    public synchronized void handle(final ConfigurationRequest request,
                                    EventContext eventContext)
      throws Request.RequestException {
        final Configuration config = request.getConfiguration();
        if (FtpConfiguration.class != config.getClass()) {
            return;
        }
        final String key = request.getName();
        final FtpConfiguration typedConfig = (FtpConfiguration) config;
        try {
            saveConfiguration(key, typedConfig);
            configurations.put(key, typedConfig);
            recreateServices(key);
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
    }

    @Override
    protected boolean acceptsDescriptor(ServiceDescriptor descriptor) {
        return FtpServiceDescriptor.class == descriptor.getClass();
    }

    @Override
    protected Service<EventContext> createService(ServiceDescriptor descriptor, String domainName) throws Exception {
        FtpServiceDescriptor typedDescriptor =
          (FtpServiceDescriptor) descriptor;
        FtpConfiguration configuration =
          (FtpConfiguration) getConfiguration(domainName);
        CommonEventContext eventContext = new CommonEventContext();
        FtpCommandHandler transport =
          createTransport(typedDescriptor, configuration);
        bindServices(configuration, eventContext, transport);
        return new PassiveTransportService(
          typedDescriptor.getHost(), typedDescriptor.getPort(), eventContext,
          transport);
    }

    private FtpCommandHandler createTransport(
      FtpServiceDescriptor descriptor, FtpConfiguration configuration) throws Exception {
        String keyAlias = descriptor.getKeyAlias();
        KeyPairRequest keyPairRequest =
          StringTools.isValidString(keyAlias) ? ((EventContext) context).post(
          new KeyPairRequest(keyAlias)) : null;
        FtpConfigAdapter configuration1 = new FtpConfigAdapter(
          configuration, locales,
          keyPairRequest != null ? keyPairRequest.getPrivateKey() : null,
          keyPairRequest != null ? keyPairRequest.getCertificates() : null,
          null);
        String type = descriptor.getType();
        if (typeNames[2].equalsIgnoreCase(type)) {
            return new com.elrorio.inet.ftp.command.FtpCommandHandler(
              configuration1);
        } else if (typeNames[4].equalsIgnoreCase(type)) {
            return new SecureCommandHandler(
              configuration1);
        } else if (typeNames[1].equalsIgnoreCase(type)) {
            return new AuthCommandHandler(
              configuration1);
        } else if (typeNames[3].equalsIgnoreCase(type)) {
            return new UserCommandHandler(
              configuration1);
        } else {
            return new com.elrorio.inet.ftp.command.FtpCommandHandler(
              configuration1);
        }
    }

    private void bindServices(FtpConfiguration configuration,
                              EventContext eventContext,
                              FtpCommandHandler transport) {
        eventContext.bind(SessionCreatedEvent.class, transport);
        eventContext.bind(SessionCreatedEvent.class,
                          createDataSettings(configuration));
        eventContext.bind(SessionCreatedEvent.class,
                          new FtpSessionModule());
        eventContext.bind(SessionCreatedEvent.class,
                          new FtpControlModule());
        eventContext.bind(SessionCreatedEvent.class,
                          new FtpCommandModule());
        eventContext.bind(SessionCreatedEvent.class,
                          new LoginCommandHandler());
        eventContext.bind(SessionCreatedEvent.class,
                          new ListCommandHandler());
    }

    private DataConnectionHandler createDataSettings(FtpConfiguration configuration) {
        return new DataConnectionHandler(
          configuration.getRedirectionIp(), configuration.getPortRange(),
          configuration.getDataConnectionTimeout(),
          configuration.getReceiveBufferSize(),
          configuration.getSendBufferSize());
    }

    // Replaces each running service of the domain with one built from the current configuration.
    private void recreateServices(String key) throws Exception {
        Map<ServiceDescriptor, Service<EventContext>> servicePerDomain =
          this.services.get(key);
        if (servicePerDomain != null) {
            for (Map.Entry<ServiceDescriptor, Service<EventContext>>
              descriptorServiceEntry : servicePerDomain.entrySet()) {
                FtpServiceDescriptor descriptor =
                  (FtpServiceDescriptor) descriptorServiceEntry.getKey();
                Service<EventContext> old =
                  descriptorServiceEntry.getValue();
                old.dispose();
                descriptorServiceEntry.setValue(
                  createService(descriptor, key));
                if (singleEntry) {
                    return;
                }
            }
        }
    }

    private static char[] prepareChars(final String original) {
        final char[] result = original.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 12);
        }
        return result;
    }

    // Restores an encoded string constant.
    private static String decryptString(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            final char oldValue = chars[i];
            final int xor;
            switch (i % 5) {
                case 0:
                    xor = 90;
                    break;
                case 1:
                    xor = 2;
                    break;
                case 2:
                    xor = 7;
                    break;
                case 3:
                    xor = 101;
                    break;
                default:
                    xor = 12;
            }
            chars[i] = (char) (oldValue ^ xor);
        }
        return new String(chars).intern();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public static boolean singleEntry = false;
}
