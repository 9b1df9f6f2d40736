package com.elrorio.inet.mft.subsystems.adhoctransfer;

import com.elrorio.inet.mft.AdHocTransferAdvice;
import com.elrorio.inet.mft.AdHocTransferDetails;
import com.elrorio.inet.mft.AdHocTransferLimits;
import com.elrorio.inet.mft.AdHocTransferObject;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.AdviceVO;
import com.elrorio.inet.mft.subsystems.adhoctransfer.web.TransferObjectVO;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Clock;
import com.elrorio.util.UuidGenerator;
import com.elrorio.util.RandomStringGenerator;
import com.elrorio.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class AdHocTransferFactory {
  private static final RandomStringGenerator idGenerator = new UuidGenerator();

  public static AdHocTransferAdvice createAdvice(String serverUrl,
                                                 Account recipient,
                                                 Collection<VfsFile> files,
                                                 AdHocTransferDetails details) {
    String id = idGenerator.generate();
    Collection<AdHocTransferObject> objects = new ArrayList<>(files.size());
    AdHocTransferLimits limits = toLimits(details);
    for (VfsFile file : files) {
      objects.add(createTransferObject(serverUrl, id, file, new AdHocTransferLimits(limits)));
    }
    AdHocTransferAdvice advice = new AdHocTransferAdvice(id, recipient.getLogin(), objects);
    advice.setAuthor(StringUtils.hasText(recipient.getUsername()) ? recipient.getUsername() : recipient.getLogin());
    advice.setSender(details.getSender());
    advice.setReplyTo(details.getReplyTo());
    advice.setCcRecipients(details.getCcRecipients().toArray(new String[details.getCcRecipients().size()]));
    advice.setBccRecipients(details.getBccRecipients().toArray(new String[details.getBccRecipients().size()]));
    advice.setSubject(details.getSubject());
    advice.setMessage(details.getMessage());
    advice.setMultipartEmail(details.isMultipartEmail());
    advice.setTextTemplate(details.getTextTemplate());
    advice.setHtmlTemplate(details.getHtmlTemplate());
    advice.setSendPasswordSeparately(details.isExcludePasswordFromEmail());

    return advice;
  }


  public static AdHocTransferObject createTransferObject(String serverUrl,
                                                         String adviceId,
                                                         VfsFile file,
                                                         AdHocTransferLimits limits) {
    String id = idGenerator.generate();
    return new AdHocTransferObject(id,
        file,
        buildUri(serverUrl, new TransferObjectKey(adviceId, id)),
        limits);
  }

  public static AdviceVO toAdviceVO(AdHocTransferAdvice advice) {
    List<TransferObjectVO> objects = new ArrayList<>();
    for (AdHocTransferObject object : advice) {
      objects.add(toTransferObjectVO(object));
    }
    return new AdviceVO(advice.getId(),
        objects,
        advice.getSender(),
        advice.getRecipient(),
        advice.getCcRecipients(),
        advice.getBccRecipients(),
        advice.getSubject(),
        advice.getMessage(),
        advice.getDispatchTime() != -1 ? new Date(advice.getDispatchTime()) : new Date(0),
        advice.isRevoked(),
        advice.isExpired());
  }

  public static TransferObjectVO toTransferObjectVO(AdHocTransferObject object) {
    return new TransferObjectVO(object.getId(),
        FileSystemPaths.directoryOf(object.getPath()),
        FileSystemPaths.nameOf(object.getPath()),
        object.getTransferLimits().getExpirationDate(),
        object.isRevoked(),
        object.isExpired(),
        object.getDownloadCount());
  }

  private static AdHocTransferLimits toLimits(AdHocTransferDetails details) {
    return new AdHocTransferLimits(expiryDate(details.getExpireAfterDays()),
        details.getMaxDownloads(),
        details.isDeleteAfterMaxDownloads());
  }

  private static URI buildUri(String serverUrl, TransferObjectKey key) {
    return URI.create(String.format("", urlEncode(serverUrl), urlEncode(key.toString())));
  }

  private static String urlEncode(String s) {
    try {
      return URLEncoder.encode(s, "");
    } catch (UnsupportedEncodingException e) {
      return s;
    }
  }

  private static Date expiryDate(int days) {
    if (days == -1) {
      return null;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date(Clock.currentTimeMillis()));
    calendar.add(Calendar.DATE, days);
    return calendar.getTime();
  }

  private AdHocTransferFactory() {
  }

}
