package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ftp.server.ServerConfiguration;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.util.Assert;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Locale;

class FtpSecurityConfig implements ServerConfiguration {

    private final FtpConfiguration config;
    private final Locale[] locales;
    private final PrivateKey privateKey;
    private final Certificate[] certificates;

    private FtpSecurityConfig(FtpConfiguration config, Locale[] locales, PrivateKey privateKey, Certificate[] certificates) {
        Assert.notNull(config);
        this.config = config;
        Assert.notNull(locales);
        this.locales = locales;
        this.privateKey = privateKey;
        this.certificates = certificates;
    }

    public String getWelcomeMessage() {
        return config.getWelcomeMessage();
    }

    public Locale[] getLocales() {
        return locales;
    }

    public long getCommandConnectionTimeout() {
        return config.getCommandConnectionTimeout();
    }

    public boolean getBlockPasvAttack() {
        return config.getBlockPasvAttack();
    }

    public boolean getBlockBounceAttack() {
        return config.getBlockBounceAttack();
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public Certificate[] getCertificates() {
        return certificates;
    }

    public boolean getShutdownSsl() {
        return config.getShutdownSsl();
    }

    public boolean getShutdownDataSsl() {
        return config.getShutdownDataSsl();
    }

    public boolean getCommandNeedClientAuth() {
        return config.getCommandNeedClientAuth();
    }

    public boolean getDataNeedClientAuth() {
        return config.getDataNeedClientAuth();
    }

    public boolean isForceDataChannelEncryption() {
        return config.isForceDataChannelEncryption();
    }

    public String[] getCipherSuites() {
        return config.getCipherSuites();
    }

    public String[] getEnabledProtocols() {
        return config.getEnabledProtocols();
    }

    FtpSecurityConfig(FtpConfiguration config, Locale[] locales, PrivateKey privateKey, Certificate[] certificates, ConstructorMarker marker) {
        this(config, locales, privateKey, certificates);
    }
}
