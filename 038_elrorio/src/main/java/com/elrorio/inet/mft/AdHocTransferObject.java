package com.elrorio.inet.mft;

import com.elrorio.Digests;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.FileSystemUtils;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

@ApiMarker
public class AdHocTransferObject {

  private String id;
  private AdHocTransferType type;
  private String path;
  private URI address;
  private byte[] passwordHash;
  private boolean revoked;
  private AtomicLong downloadCount;
  private List<String> clientAddresses;
  private AdHocTransferLimits limits;
  private transient long size;

  public AdHocTransferObject() {
    this.type = AdHocTransferType.EMAIL;
    this.downloadCount = new AtomicLong(0);
    this.clientAddresses = new LinkedList<>();

    setTransferLimits(new AdHocTransferLimits());
  }

  public AdHocTransferObject(String id, AdHocTransferType type, FileSystem2 fileSystem,
     URI address, AdHocTransferLimits transferLimits) {
    setId(id);
    setType(type);
    setPath(fileSystem.getPath());
    size(FileSystemUtils.sizeOf(fileSystem, 0));
    setTransferLimits(transferLimits);

    this.downloadCount = new AtomicLong(0);
    this.clientAddresses = new LinkedList<>();

    Parameters.assertNotNull(address);
    this.address = address;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    Parameters.assertStringValid(id);
    this.id = id;
  }

  public AdHocTransferType getType() {
    return type;
  }

  public void setType(AdHocTransferType type) {
    Parameters.assertNotNull(type);
    this.type = type;
  }

  public String getPath() {
    return path;
  }

  public void setPath(String path) {
    Parameters.assertNotNull(path);
    this.path = path;
  }

  public long size() {
    return size;
  }

  public void size(long size) {
    this.size = size;
  }

  public String getAddress() {
    return address != null ? address.toASCIIString() : "";
  }

  public void setAddress(String address) {
    this.address = URI.create(address);
  }

  public URI getEntryPoint(URI base) {
    return base.resolve(address);
  }

  public void setPassword(char[] password) {
    byte[] passwordHash = new byte[0];
    if (password != null && password.length != 0) {
      passwordHash = computeHash(password);
    }

    this.passwordHash = passwordHash;
  }

  public boolean isEmptyPassword() {
    return passwordHash == null || passwordHash.length == 0;
  }

  public byte[] getPasswordHash() {
    return passwordHash;
  }

  public void setPasswordHash(byte[] passwordHash) {
    this.passwordHash = passwordHash;
  }

  public AdHocTransferLimits getTransferLimits() {
    return limits;
  }

  public void setTransferLimits(AdHocTransferLimits transferLimits) {
    Parameters.assertNotNull(transferLimits);
    this.limits = transferLimits;
  }

  public boolean isDeleteAfterTransfer() {
    return limits.isDeleteAfterMaxDownloads()
      && getDownloadCount() >= limits.getMaxDownloads();
  }

  public boolean isExpired() {
    Date expirationDate = limits.getExpirationDate();
    return expirationDate != null
      && Clock.currentTimeMillis() > expirationDate.getTime();
  }

  public boolean isRevoked() {
    return revoked;
  }

  public void setRevoked(boolean revoked) {
    this.revoked = revoked;
  }

  public long getDownloadCount() {
    return downloadCount.longValue();
  }

  public List<String> getClientAddresses() {
    return clientAddresses;
  }

  public void setClientAddresses(List<String> clientAddresses) {
    this.clientAddresses = clientAddresses;
  }

  public long incrementDownloadCount(TransportAddress clientAddress) {
    if (clientAddress != null) {
      this.clientAddresses.add(clientAddress.getHost());
    }

    return downloadCount.incrementAndGet();
  }

  public boolean isAccessGranted(char[] password) {
    return passwordHash == null
      || Arrays.equals(passwordHash, password != null ? computeHash(password) : new byte[0]);
  }

  private byte[] computeHash(char[] password) {
    return Digests.defaultDigest()
      .digest(new String(password).getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof AdHocTransferObject)) {
      return false;
    }

    AdHocTransferObject that = (AdHocTransferObject) o;
    return id.equals(that.id);
  }

  @Override
  public final int hashCode() {
    return id.hashCode();
  }
}
