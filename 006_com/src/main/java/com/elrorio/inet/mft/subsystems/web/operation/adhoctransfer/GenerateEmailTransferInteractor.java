package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

public class GenerateEmailTransferInteractor implements Interactor<GenerateEmailFileData, String> {

  private final String serverName;
  private final int serverPort;
  private final boolean secure;
  private final Logger logger;
  private final boolean passwordBypassAllowed;

  public GenerateEmailTransferInteractor(HttpServletRequest servletRequest) {
    this(servletRequest, false);
  }

  public GenerateEmailTransferInteractor(HttpServletRequest servletRequest, boolean passwordBypassAllowed) {
    this.serverName = servletRequest.getServerName();
    this.serverPort = servletRequest.getServerPort();
    this.secure = servletRequest.isSecure();
    this.passwordBypassAllowed = passwordBypassAllowed;
    this.logger = Logger.getLogger(strings[1]);
  }

  @Override
  public String call(GenerateEmailFileData data, OperationContext context)
      throws OperationException, Validator.ValidationException {
    validate(data, context);
    try {
      String transferId = context.server.adHocTransferService.createTransfer(context.user.domainName(),
                                                                             context.userSession,
                                                                             createDetails(data));
      return transferId;
    } catch (Throwable e) {
      logError(strings[0], e);
      throw OperationException.wrap(e);
    }
  }

  private void validate(GenerateEmailFileData data, OperationContext context)
      throws Validator.ValidationException, OperationException {
    AdHocTransferValidator validator = new AdHocTransferValidator();
    try {
      validator.assertServiceEnabled(context);
      validator.assertTransferAllowed(context);
      validator.assertRecipientValid(recipientsFor(data.recipients), true);
      validator.assertRecipientAllowed(recipientsFor(data.recipients), context);
      validator.assertPathsValid(data.paths);
      if (!passwordBypassAllowed || !data.excludePasswordFromEmail || !context.user.isAnonymousAdHocTransferAllowed())
        validator.assertPasswordValid(data.customPassword, data.generateRandomPassword, context);
    } catch (Validator.ValidationException e) {
      throw passThrough(e);
    }
  }

  private AdHocTransferDetails createDetails(GenerateEmailFileData data) {
    AdHocTransferDetails details = new AdHocTransferDetails();
    details.setSender(data.sender);
    details.setRecipients(recipientsFor(data.recipients));
    details.setFiles(data.paths.toArray(new String[data.paths.size()]));
    details.setSubject(data.subject);
    details.setMessage(data.message);
    details.setExpireAfterDays(data.expireAfterDays);
    details.setMaxDownloads(data.maxDownloads);
    details.setDeleteAfterMaxDownloads(data.deleteAfterMaxDownloads);
    if (data.customPassword != null)
      details.setPassword(data.customPassword.toCharArray());
    details.setGenerateRandomPassword(data.generateRandomPassword);
    details.setExcludePasswordFromEmail(data.excludePasswordFromEmail);
    details.setServerName(serverName);
    details.setServerPort(serverPort);
    details.setSecure(secure);
    details.setMultipartEmail(false);
    return details;
  }

  private RecipientInfo[] recipientsFor(String[] emails) {
    return Optional.ofNullable(emails)
      .map(Stream::of)
      .orElse(Stream.empty())
      .map(RecipientInfo.Email::fromString)
      .filter(Optional::isPresent)
      .map(Optional::get)
      .toArray(RecipientInfo[]::new);
  }

  private void logError(String message, Throwable e) {
    if (logger.isLoggable(Level.CONFIG))
      logger.log(Level.CONFIG, message, e);
  }

  private static Validator.ValidationException passThrough(Validator.ValidationException e) {
    return e;
  }

  private static final String[] strings;

  static {
    // decodes the packed string table; every character is XOR-masked by its position
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '$';
    int offset = -1;
    while (true) {
      char[] chars = packed.substring(++offset, offset + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 46;
                  break;
          case 1: mask = 86;
                  break;
          case 2: mask = 67;
                  break;
          case 3: mask = 59;
                  break;
          case 4: mask = 51;
                  break;
          case 5: mask = 57;
                  break;
          default: mask = 76;
                   break;
        }
        chars[index] ^= 63 ^ mask;
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += segmentLength) >= packedLength) {
        break;
      }
      segmentLength = packed.charAt(offset);
    }
    strings = decoded;
  }
}
