package com.elrorio.inet.mft.subsystems.management.web.rest.domain;

import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.filetransfer.OftpServiceDescriptor;
import com.elrorio.inet.filetransfer.TftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.HashAlgorithms;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.nio.charset.StandardCharsets;

@ApplicationMarker
public class TransportServiceSummary {

    public static TransportServiceSummary infoFor(FtpServiceDescriptor descriptor) {
        TransportAddress address = new TransportAddress(descriptor.getHost(), descriptor.getPort());
        return new TransportServiceSummary(descriptor, Protocol.FTP, address, null, descriptor.getKeyAlias(), descriptor.getType(), null, null, null);
    }

    public static TransportServiceSummary infoFor(SftpServiceDescriptor descriptor) {
        TransportAddress address = new TransportAddress(descriptor.getHost(), descriptor.getPort());
        return new TransportServiceSummary(descriptor, Protocol.SFTP, address, null, descriptor.getKeyAlias(), null, descriptor.getAuthenticationType(), null, null);
    }

    public static TransportServiceSummary infoFor(AftpServiceDescriptor descriptor) {
        return new TransportServiceSummary(descriptor, Protocol.AFTP, descriptor.getAddress(), null, descriptor.getKeyAlias(), null, null, null, null);
    }

    public static TransportServiceSummary infoFor(OftpServiceDescriptor descriptor) {
        return new TransportServiceSummary(descriptor, Protocol.OFTP, descriptor.getAddress(), null, descriptor.getKeyAlias(), null, null, descriptor.getIdentificationCode(), null);
    }

    public static TransportServiceSummary infoFor(TftpServiceDescriptor descriptor) {
        return new TransportServiceSummary(descriptor, Protocol.TFTP, descriptor.getAddress(), null, null, null, null, null, descriptor.getUsername());
    }

    public static TransportServiceSummary infoFor(HttpServiceDescriptor descriptor, TransportAddress plainAddress, TransportAddress secureAddress) {
        return new TransportServiceSummary(descriptor, Protocol.HTTP, plainAddress, secureAddress, null, null, null, null, null);
    }

    public static TransportServiceSummary infoFor(WebDavServiceDescriptor descriptor, TransportAddress plainAddress, TransportAddress secureAddress) {
        return new TransportServiceSummary(descriptor, Protocol.WEBDAV, plainAddress, secureAddress, null, null, null, null, null);
    }

    public static TransportServiceSummary infoFor(AS2ServiceDescriptor descriptor, TransportAddress plainAddress, TransportAddress secureAddress) {
        return new TransportServiceSummary(descriptor, Protocol.AS2, plainAddress, secureAddress, null, null, null, null, null);
    }

    public final Protocol protocol;
    public final TransportAddress plainAddress;
    public final TransportAddress secureAddress;
    public final String keyAlias;
    public final String serviceType;
    public final String authenticationType;
    public final String identificationCode;
    public final String username;

    protected final TransportServiceDescriptor descriptor;

    private TransportServiceSummary(TransportServiceDescriptor descriptor, Protocol protocol, TransportAddress plainAddress,
                                    TransportAddress secureAddress, String keyAlias, String serviceType,
                                    String authenticationType, String identificationCode, String username) {
        Parameters.assertNotNull(descriptor);
        this.descriptor = descriptor;
        Parameters.assertNotNull(protocol);
        this.protocol = protocol;
        this.plainAddress = plainAddress;
        this.secureAddress = secureAddress;
        this.keyAlias = keyAlias;
        this.serviceType = serviceType;
        this.authenticationType = authenticationType;
        this.identificationCode = identificationCode;
        this.username = username;
    }

    public String getId() {
        byte[] identity = HashAlgorithms.defaultAlgorithm().hash(String.valueOf(hashCode()).getBytes(StandardCharsets.US_ASCII));
        return HexFormatter.toHex(identity, "");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TransportServiceSummary that = (TransportServiceSummary) o;
        if (protocol != that.protocol) return false;
        if (plainAddress != null ? !plainAddress.equals(that.plainAddress) : that.plainAddress != null) return false;
        if (secureAddress != null ? !secureAddress.equals(that.secureAddress) : that.secureAddress != null) return false;
        if (serviceType != null ? !serviceType.equals(that.serviceType) : that.serviceType != null) return false;
        if (authenticationType != null ? !authenticationType.equals(that.authenticationType) : that.authenticationType != null) return false;
        if (identificationCode != null ? !identificationCode.equals(that.identificationCode) : that.identificationCode != null) return false;
        if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null) return false;
        if (username != null ? !username.equals(that.username) : that.username != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int hashSeed = getHashSeed();        int result = protocol.hashCode();
        result = 31 * result + (plainAddress != null ? plainAddress.hashCode() : 0);
        result = 31 * result + (secureAddress != null ? secureAddress.hashCode() : 0);
        result = 31 * result + (keyAlias != null ? keyAlias.hashCode() : 0);
        result = 31 * result + (serviceType != null ? serviceType.hashCode() : 0);
        result = 31 * result + (authenticationType != null ? authenticationType.hashCode() : 0);
        result = 31 * result + (identificationCode != null ? identificationCode.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        if (hashSeed == 0) {
            Parameters.updateFlags(new int[2]);
        }
        return result;
    }

    private static int initState;
    public static void setInitState(int val) {
        TransportServiceSummary.initState = val;
    }

    public static int getInitState() {
        return TransportServiceSummary.initState;
    }

    public static int getHashSeed() {
        return TransportServiceSummary.initState != 0? 0 : 90;
    }

    static {
        if (TransportServiceSummary.getInitState() != 0) {
            setInitState(27);
        }
    }
}
