package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.WebDavFileTransfer;
import com.elrorio.inet.managedtransfer.AftpReverseProxyDescriptor;
import com.elrorio.inet.transfer.KeyPairRequest;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.io.NullOutputStream;
import com.elrorio.util.keystore.KeyStoreTools;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceTransferFactory
  implements FtpResourceDescriptor.Handler, SftpResourceDescriptor.Handler, WebDavResourceDescriptor.Handler, AftpReverseProxyDescriptor.Handler
{

  private final EventContext eventContext;
  private FileTransfer       transfer;

  public ResourceTransferFactory(EventContext eventContext) {
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
  }

  public FileTransfer getTransfer(ResourceDescriptor resourceDescriptor) throws Exception {
    ((RemoteResourceDescriptor) resourceDescriptor).accept(this);
    return transfer;
  }

  public void handle(FtpResourceDescriptor resourceDescriptor) throws Exception {
    int count = CachedFileTransfer.openCount;
    String protocol = resourceDescriptor.getConnectionType();
    if (S[2].equals(protocol)) {
      configurePlainFtp(resourceDescriptor);
      if (count == 0) {
        transfer.setTimeout((int) resourceDescriptor.getTimeout());
        transfer.setPassive(resourceDescriptor.getPassive());
        configureDebugStream(resourceDescriptor.getLogDirectory(), resourceDescriptor.getHost());
        return;
      }
    }
    if (S[1].equals(protocol)) {
      configureFtps(resourceDescriptor);
      if (count == 0) {
        transfer.setTimeout((int) resourceDescriptor.getTimeout());
        transfer.setPassive(resourceDescriptor.getPassive());
        configureDebugStream(resourceDescriptor.getLogDirectory(), resourceDescriptor.getHost());
        return;
      }
    }

    if (S[0].equals(protocol)) {
      configureFtpsImplicit(resourceDescriptor);
      if (count != 0) {
        configurePlainFtp(resourceDescriptor);
      }
    }
    else {
      configurePlainFtp(resourceDescriptor);
    }

    transfer.setTimeout((int) resourceDescriptor.getTimeout());
    transfer.setPassive(resourceDescriptor.getPassive());
    configureDebugStream(resourceDescriptor.getLogDirectory(), resourceDescriptor.getHost());
  }

  public void handle(SftpResourceDescriptor resourceDescriptor) throws Exception {
    int count = CachedFileTransfer.openCount;
    SshParameters sshParameters = new SshParameters(
      resourceDescriptor.getHost(),
      resourceDescriptor.getPort(),
      resourceDescriptor.getUsername(),
      resourceDescriptor.getPassword());
    sshParameters.setConnectionTimeout(resourceDescriptor.getTimeout());
    sshParameters.setReadingTimeout(resourceDescriptor.getTimeout());
    if (resourceDescriptor.getKeyProvider() != null) {
      resourceDescriptor.getKeyProvider().accept(new SshKeyProviderHandler(eventContext, sshParameters));
    }

    SftpConfiguration sftpConfig = new SftpConfiguration();
    sftpConfig.setUseAdaptiveConnection(resourceDescriptor.isUseAdaptiveConnection());
    sftpConfig.setStartSubsystemReplyNeeded(resourceDescriptor.isStartSubsystemReplyRequired());

    transfer = new SftpFileTransfer(sshParameters, sftpConfig);
    transfer.setTimeout((int) resourceDescriptor.getTimeout());
    configureDebugStream(resourceDescriptor.getLogDirectory(), resourceDescriptor.getHost());
    if (AbstractEvent.countingEnabled) {
      CachedFileTransfer.openCount = ++count;
    }
  }

  public void handle(WebDavResourceDescriptor resourceDescriptor) throws Exception {
    String url = buildWebDavUrl(resourceDescriptor);
    String username = String.format(S[5], resourceDescriptor.getUsername(), resourceDescriptor.getDomain());
    transfer = new WebDavFileTransfer(url, username, resourceDescriptor.getPassword());
    configureDebugStream(resourceDescriptor.getLogDirectory(), resourceDescriptor.getHost());
  }

  public void handle(AftpReverseProxyDescriptor resourceDescriptor) throws Exception {
    transfer = new AftpFileTransfer(
      resourceDescriptor.getHost(),
      resourceDescriptor.getPort(),
      resourceDescriptor.getUsername(),
      resourceDescriptor.getPassword(),
      resourceDescriptor.getSecurityMode().asFileTransferSecurityMode());
    transfer.setTimeout(resourceDescriptor.getTimeoutMillis() != null ? resourceDescriptor.getTimeoutMillis() : Long.MAX_VALUE);
    configureDebugStream(resourceDescriptor.getLogDirectory(), resourceDescriptor.getHost());
  }

  private void configureFtpsImplicit(FtpResourceDescriptor resourceDescriptor) throws Exception {
    FtpsImplicitTransfer implicitTransfer = new FtpsImplicitTransfer(
      resourceDescriptor.getHost(),
      resourceDescriptor.getUsername(),
      resourceDescriptor.getPassword(),
      resourceDescriptor.getPort());
    if (resourceDescriptor.getKeyProvider() != null) {
      resourceDescriptor.getKeyProvider().accept(new KeyStoreProvider(eventContext, implicitTransfer));
    }
    transfer = implicitTransfer;
  }

  private void configureFtps(FtpResourceDescriptor resourceDescriptor) throws Exception {
    FtpsTransfer securedTransfer = new FtpsTransfer(
      resourceDescriptor.getHost(),
      resourceDescriptor.getUsername(),
      resourceDescriptor.getPassword(),
      resourceDescriptor.getPort());
    if (resourceDescriptor.getKeyProvider() != null) {
      resourceDescriptor.getKeyProvider().accept(new KeyStoreProvider(eventContext, securedTransfer));
    }
    transfer = securedTransfer;
  }

  private void configurePlainFtp(FtpResourceDescriptor resourceDescriptor) {
    transfer = new FtpTransfer(
      resourceDescriptor.getHost(),
      resourceDescriptor.getUsername(),
      resourceDescriptor.getPassword(),
      resourceDescriptor.getPort());
  }

  private KeyStore loadKeyStore(String alias) throws Exception {
    KeyPairRequest keyEntryRequest = eventContext.post(new KeyPairRequest(alias));
    KeyStore result = KeyStoreTools.create(S[6], "", null);
    result.setKeyEntry(alias, keyEntryRequest.getPrivateKey(), new char[0], keyEntryRequest.getCertificates());
    return result;
  }

  private KeyPair loadKeyPair(String alias) throws Exception {
    KeyPairRequest keyEntryRequest = eventContext.post(new KeyPairRequest(alias));
    return new KeyPair(keyEntryRequest.getCertificates()[0].getPublicKey(), keyEntryRequest.getPrivateKey());
  }

  private String buildWebDavUrl(WebDavResourceDescriptor resourceDescriptor) {
    String protocol = resourceDescriptor.getUseSsl() ? S[9] : S[8];
    String path = StringTools.isValidString(resourceDescriptor.getPath()) ? resourceDescriptor.getPath() : "";
    return String.format(S[10], protocol, resourceDescriptor.getHost(), resourceDescriptor.getPort(), path);
  }

  private void configureDebugStream(String diagnosticPath, String prefix) {
    if (!StringTools.isValidString(diagnosticPath)) {
      transfer.setDebugStream(new PrintStream(new NullOutputStream()));
      transfer.setDebug(false);
      return;
    }

    try {
      File diagnosticsDir = ensureDirectory(diagnosticPath);
      File logFile = File.createTempFile(prefix + "", S[7], diagnosticsDir);
      PrintStream printStream = new PrintStream(new FileOutputStream(logFile));
      transfer.setDebugStream(printStream);
      transfer.setDebug(true);
    }
    catch (Exception exception) {
      logException(exception);
    }
  }

  private File ensureDirectory(String directoryPath) throws Exception {
    FileTools.createDirectory(directoryPath);
    return new File(directoryPath);
  }

  private void logException(Exception exception) {
    Logger logger = Logger.getLogger(S[4]);
    if (logger.isLoggable(Level.WARNING)) {
      logger.log(Level.WARNING, S[3], exception);
    }
  }

  private static char[] stringToChars(String s) {
    char[] k = s.toCharArray();
    if (k.length < 2)
      k[0] = (char) (k[0] ^ 0xb);
    return k;
  }

  private static String decrypt(char[] toCharArray) {
    for (int f = 0, j = toCharArray.length; f < j; f++) {
      toCharArray[f] = (char) (toCharArray[f] ^ (switch (f % 5) {
        case 0 -> 0x58;
        case 1 -> 0x40;
        case 2 -> 0x3b;
        case 3 -> 0x61;
        default -> 0xb;
      }));
    }

    return new String(toCharArray).intern();
  }

  private final static String[] S = {
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars("")),
    decrypt(stringToChars(""))
  };
}
