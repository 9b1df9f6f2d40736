package com.elrorio.inet.mft.subsystems.web.operation.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.subsystems.AdHocTransfers;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.adhoctransfer.ExtendTransferRequest;
import com.elrorio.inet.mftserver.operation.AdHocTransferType;
import com.elrorio.util.Parameters;

import java.util.Optional;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;

public class ExtendTransferInteractor implements Interactor<ExtendTransferRequest, Void> {

  private final HttpServletRequest servletRequest;

  public ExtendTransferInteractor(HttpServletRequest servletRequest) {
    Parameters.assertNotNull(servletRequest);
    this.servletRequest = servletRequest;
  }

  @Override
  public Void call(ExtendTransferRequest request, OperationContext context)
    throws OperationException, Validator.ValidationException {
    try {
      validate(request, context);
      AdHocTransferAdvice advice = context.user.adHocTransferFor(request.transferId);
      AdHocTransferDetails details = transferDetails(advice, servletRequest, context);
      context.user.extendAdHocTransfer(advice.getId(), request.transferObjectIds, request.expires, details);
      return null;
    } catch (Validator.ValidationException e) {
      throw e;
    } catch (OperationException.AdHocRecipientNotFound e) {
      throw new Validator.ValidationException(strings[1]);
    } catch (Throwable e) {
      throw OperationException.wrap(e);
    }
  }

  private void validate(ExtendTransferRequest request, OperationContext context)
    throws OperationException, Validator.ValidationException {
    AdHocTransferValidator validator = new AdHocTransferValidator();
    try {
      validator.assertServiceEnabled(context);
      validator.assertPermissionGranted(context.user);
      validator.assertManagedTransfer(request.transferId, context.user);
      validator.assertExpirationDateValid(request.expires);
      if (request.isExtendPartially())
        validator.assertTransferObjectsValid(request.transferObjectIds);
    } catch (OperationException e) {
      throw passThrough(e);
    }
  }

  private AdHocTransferDetails transferDetails(AdHocTransferAdvice advice, HttpServletRequest servletRequest,
                                               OperationContext context)
    throws Validator.ValidationException {
    AdHocTransferDetails details = new AdHocTransferDetails();
    details.setRecipients(recipientsFor(context, advice.getType(), advice.getRecipient()));
    details.setCcRecipients(recipientsFor(context, advice.getType(), advice.getCcRecipients()));
    details.setBccRecipients(recipientsFor(context, advice.getType(), advice.getBccRecipients()));
    details.setServerName(servletRequest.getServerName());
    details.setServerPort(servletRequest.getServerPort());
    details.setSecure(servletRequest.isSecure());
    return details;
  }

  private RecipientInfo[] recipientsFor(OperationContext context, AdHocTransferType type, String... recipients)
    throws Validator.ValidationException {
    try {
      switch (type) {
        case LINK:
          return copyLinkTransferRecipients(context, recipients);
        case INTERNAL:
          return internalTransferRecipients(context, recipients);
        case EMAIL:
          return externalTransferRecipients(context, recipients);
        default:
          throw new Validator.ValidationException(strings[0]);
      }
    } catch (Validator.ValidationException e) {
      throw passThrough(e);
    }
  }

  private RecipientInfo[] externalTransferRecipients(OperationContext context, String... recipients) {
    return AdHocTransfers.toRecipients(recipients,
                                       context.user::fileShareContactFor,
                                       context.user::fileShareAccountFor,
                                       context.user::fileShareGroupFor);
  }

  private RecipientInfo[] internalTransferRecipients(OperationContext context, String... recipients) {
    return AdHocTransfers.toRecipients(Optional.ofNullable(recipients)
                                         .map(Stream::of)
                                         .orElse(Stream.empty())
                                         .filter(login -> !login.isEmpty())
                                         .map(login -> RecipientInfo.Account.accountLoginOf(login).orElse(login))
                                         .map(login -> new RecipientInfo.Account(login, "").getId())
                                         .toArray(String[]::new),
                                       contact -> null,
                                       context.user::fileShareAccountFor,
                                       group -> null);
  }

  @NotNull
  private RecipientInfo[] copyLinkTransferRecipients(OperationContext context, String... transferObjectIds) {
    return new RecipientInfo[]{new RecipientInfo.Anonymous()};
  }

  private static <T extends Exception> T passThrough(T e) {
    return e;
  }

  private static final String[] strings;

  static {
    // decodes the packed string table; every character is XOR-masked by its position
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char segmentLength = '-';
    int offset = -1;
    while (true) {
      char[] chars = packed.substring(++offset, offset + segmentLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0: mask = 19;
                  break;
          case 1: mask = 16;
                  break;
          case 2: mask = 98;
                  break;
          case 3: mask = 64;
                  break;
          case 4: mask = 71;
                  break;
          case 5: mask = 114;
                  break;
          default: mask = 71;
                   break;
        }
        chars[index] ^= 32 ^ mask;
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
