package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.ftpserver.FtpServerSettings;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.KeyEntryProvider;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.util.Assert;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Locale;

final class FtpServerConfigAdapter implements FtpServerSettings {

    private final Domain context;
    private final FtpConfiguration configuration;
    private final Locale[] locales;
    private final String keystoreAlias;

    public FtpServerConfigAdapter(Domain context, Locale[] locales, FtpConfiguration configuration, String keystoreAlias) {
        Assert.notNull(context);
        this.context = context;

        Assert.notNull(locales);
        this.locales = locales;

        Assert.notNull(configuration);
        this.configuration = configuration;

        this.keystoreAlias = keystoreAlias;
    }

    public String getWelcomeMessage() {
        return configuration.getWelcomeMessage();
    }

    public Locale[] getLocales() {
        return locales;
    }

    public long getCommandConnectionTimeout() {
        return configuration.getCommandConnectionTimeout();
    }

    public boolean isBlockPasvAttack() {
        return configuration.getBlockPasvAttack();
    }

    public boolean isBlockBounceAttack() {
        return configuration.getBlockBounceAttack();
    }

    public PrivateKey getPrivateKey() {
        return new KeyEntryProvider(context, keystoreAlias).getKeyEntry().getPrivateKey();
    }

    public Certificate[] getCertificates() {
        return new KeyEntryProvider(context, keystoreAlias).getKeyEntry().getCertificateChain();
    }

    public boolean isShutdownSsl() {
        return configuration.getShutdownSsl();
    }

    public boolean isShutdownDataSsl() {
        return configuration.getShutdownDataSsl();
    }

    public boolean isCommandNeedClientAuth() {
        return configuration.getCommandNeedClientAuth();
    }

    public boolean isDataNeedClientAuth() {
        return configuration.getDataNeedClientAuth();
    }

    public boolean isForceDataChannelEncryption() {
        return configuration.isForceDataChannelEncryption();
    }

    public String[] getCipherSuites() {
        return configuration.getCipherSuites();
    }
}
