package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ftp.server.FtpServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.util.Assert;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Locale;

class FtpConfigAdapter implements FtpServerConfiguration {

    private final FtpConfiguration configuration;
    private final Locale[] locales;
    private final PrivateKey privateKey;
    private final Certificate[] certificates;

    private FtpConfigAdapter(FtpConfiguration configuration, Locale[] locales, PrivateKey privateKey, Certificate[] certificates) {
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(locales);
        this.locales = locales;
        this.privateKey = privateKey;
        this.certificates = certificates;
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
        return privateKey;
    }

    public Certificate[] getCertificates() {
        return certificates;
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
