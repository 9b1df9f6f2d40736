package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.StatisticsEvent;
import com.elrorio.inet.vfs.AccessChecker;
import com.elrorio.inet.vfs.AccessRequestHandler;
import com.elrorio.inet.vfs.CreationDenial;
import com.elrorio.inet.vfs.DeletionDenial;
import com.elrorio.inet.vfs.DeletionPermissionRequest;
import com.elrorio.inet.vfs.ListingDenial;
import com.elrorio.inet.vfs.PermissionRequestHandler;
import com.elrorio.inet.vfs.RenameDenial;
import com.elrorio.inet.vfs.ValueEvent;
import com.elrorio.inet.vfs.ThresholdEvent;
import com.elrorio.inet.vfs.ThresholdEventHandler;
import com.elrorio.inet.vfs.ValueEventHandler;
import com.elrorio.inet.vfs.ReadPermissionRequest;
import com.elrorio.inet.vfs.WritePermissionRequest;
import com.elrorio.inet.vfs.WriteLimitHandler;
import com.elrorio.inet.vfs.ReadLimitHandler;

import java.util.logging.Level;

public class TransferQuotaGuard extends AbstractTransferQuotaHandler
  implements ThresholdEventHandler, ValueEventHandler, PermissionRequestHandler, WriteLimitHandler,
             AccessRequestHandler, ReadLimitHandler
{
  private static final String[] messages = new String[2];

  static
  {
    messages[0] = decodeChars(toXorChars(""));
    messages[1] = decodeChars(toXorChars(""));
  }

  public TransferQuotaGuard(Domain context, long quotaValue, long resetInterval, long transferred, long nextReset)
  {
    super(context, quotaValue, resetInterval, transferred, nextReset);

    logger.log(Level.INFO, messages[1] + this.context);

    bindEvents();
  }

  @Override
  public boolean isStarted()
  {
    return false;
  }

  @Override
  public void dispose()
  {
  }

  public void handleStatistics(StatisticsEvent event)
  {
    event.setTransfers(getQuotaValue(), getTransferredBytes());
  }

  public void handle(ThresholdEvent event)
  {
    synchronized (quota)
    {
      quota.onBytesTransferred(event.getValue());

      if (quota.isExceeded())
        new FileTransferQuotaExceededEvent(context, quota.getValue(), messages[0], event.getAccount().getLogin()).fire();
    }
  }

  public void handle(ValueEvent event)
  {
    synchronized (quota)
    {
      quota.onBytesTransferred(event.getValue());

      if (quota.isExceeded())
        new FileTransferQuotaExceededEvent(context, quota.getValue(), messages[0], event.getAccount().getLogin()).fire();
    }
  }

  public void denyListing(WritePermissionRequest request)
  {
    if (quota.isExceeded())
      request.setDenied(new ListingDenial());
  }

  public void denyDeletion(DeletionPermissionRequest request)
  {
    if (quota.isExceeded())
      request.setDenied(new DeletionDenial());
  }

  public void denyRename(AccessChecker request)
  {
    if (quota.isExceeded())
      request.setDenied(new RenameDenial());
  }

  public void denyCreation(ReadPermissionRequest request)
  {
    if (quota.isExceeded())
      request.setDenied(new CreationDenial());
  }

  @Override
  protected void bindEvents()
  {
    super.bindEvents();

    context.bind(ThresholdEvent.class, this);
    context.bind(ValueEvent.class, this);
    context.bind(DeletionPermissionRequest.class, this);
    context.bind(WritePermissionRequest.class, this);
    context.bind(AccessChecker.class, this);
    context.bind(ReadPermissionRequest.class, this);
  }

  @Override
  protected void unbindEvents()
  {
    context.unbind(ThresholdEvent.class, this);
    context.unbind(ValueEvent.class, this);
    context.unbind(DeletionPermissionRequest.class, this);
    context.unbind(WritePermissionRequest.class, this);
    context.unbind(AccessChecker.class, this);
    context.unbind(ReadPermissionRequest.class, this);

    super.unbindEvents();
  }

  private static char[] toXorChars(String input)
  {
    char[] buf = input.toCharArray();

    if (buf.length < 2)
    {
      char ch = buf[0];
      int xor = 11;

      buf[0] = (char)(ch ^ xor);
    }

    return buf;
  }

  private static String decodeChars(char[] xorChars)
  {
    char[] buf = xorChars;

    for (int i = 0, len = buf.length; i < len; i++)
    {
      char ch = buf[i];
      int xor;

      switch (i % 5)
      {
        case 0:
          xor = 105;
          break;

        case 1:
          xor = 30;
          break;

        case 2:
          xor = 61;
          break;

        case 3:
          xor = 121;
          break;

        default:
          xor = 11;
      }

      buf[i] = (char)(ch ^ xor);
    }

    return new String(buf).intern();
  }
}
