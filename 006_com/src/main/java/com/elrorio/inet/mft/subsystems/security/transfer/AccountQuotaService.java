package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.TransferQuotaRequest;
import com.elrorio.inet.TransferQuotaRequestHandler;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.datastore.AccountCreatedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.AccountsRequest;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DownloadRequest;
import com.elrorio.inet.vfs.DownloadRequestHandler;
import com.elrorio.inet.vfs.UploadRequest;
import com.elrorio.inet.vfs.UploadRequestHandler;
import com.elrorio.inet.vfs.DownloadDeniedException;
import com.elrorio.inet.vfs.UploadDeniedException;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.Handler2;
import com.elrorio.util.ResultHandler;
import com.elrorio.util.UnhandledEventException;
import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountQuotaService extends AbstractService<EventContext>
  implements DomainAvailableEvent.Handler, DomainNotAvailableEvent.Handler,
             CurrentTimeEvent.Handler, TransferQuotaRequestHandler, AccountCreatedEvent.Handler,
             AccountUpdatedEvent.Handler, AccountDeletedEvent.Handler,
             UploadRequestHandler, DownloadRequestHandler, FileDownloadEvent.Handler,
             FileUploadEvent.Handler {

  private final Logger logger;
  private final AccountQuotaRepository quotaRepository;
  private Quotas quotas;
  private boolean started;

  private static boolean suppressed;
  private static final String[] messages;

  // decodes the message table
  static {
    String[] decoded = new String[14];
    int count = 0;
    String encoded = "";
    int encodedLength = ""
        .length();
    char chunkLength = '\u001e';
    setSuppressed(false);
    int offset = -1;
    int key = 67;
    boolean secondPart = false;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 86;
            break;
          case 1:
            mask = 45;
            break;
          case 2:
            mask = 64;
            break;
          case 3:
            mask = 72;
            break;
          case 4:
            mask = 112;
            break;
          case 5:
            mask = 86;
            break;
          default:
            mask = 63;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) < encodedLength) {
        chunkLength = encoded.charAt(offset);
        continue;
      }
      if (secondPart) break;
      encoded = "";
      encodedLength = ""
          .length();
      chunkLength = '1';
      offset = -1;
      key = 36;
      secondPart = true;
    }
    messages = decoded;
  }

  public AccountQuotaService(AccountQuotaRepository quotaRepository){
    Parameters.assertNotNull(quotaRepository);
    this.quotaRepository = quotaRepository;
    logger = Logger.getLogger(messages[12]);
  }

  public Map<String, AccountTransferQuota> accountQuotasOf(String domainName) {
    return quotas.entriesOf(domainName);
  }

  public AccountTransferQuota accountQuotaFor(String domainName, String login) {
    return quotas.quotaFor(domainName, login);
  }

  public void handle(DomainAvailableEvent event, EventContext context) {
    EventContext domain = event.domain();
    domain.attach((Handler2) this, AccountCreatedEvent.class);
    domain.attach((Handler2) this, AccountUpdatedEvent.class);
    domain.attach((Handler2) this, AccountDeletedEvent.class);
    domain.attach((Handler2) this, CurrentTimeEvent.class);
    domain.attach((ResultHandler) this, UploadRequest.class);
    domain.attach((ResultHandler) this, DownloadRequest.class);
    domain.attach((Handler2) this, FileUploadEvent.class);
    domain.attach((Handler2) this, FileDownloadEvent.class);
    domain.attach((ResultHandler) this, TransferQuotaRequest.class);
    try{
      Account[] accounts = domain.post(new AccountsRequest()).accounts;
      quotas.add(domain.getName(), accounts);
    } catch(Exception e){
      logErrorSetupDomainQuotas(e);
    }
  }

  public void handle(DomainNotAvailableEvent event, EventContext context) {
    EventContext domain = event.domain();
    boolean notSuppressed = isNotSuppressed();
    domain.detach((Handler2) this, AccountCreatedEvent.class);
    domain.detach((Handler2) this, AccountUpdatedEvent.class);
    domain.detach((Handler2) this, AccountDeletedEvent.class);
    domain.detach((Handler2) this, CurrentTimeEvent.class);
    domain.detach((ResultHandler) this, UploadRequest.class);
    domain.detach((ResultHandler) this, DownloadRequest.class);
    domain.detach((Handler2) this, FileUploadEvent.class);
    domain.detach((Handler2) this, FileDownloadEvent.class);
    domain.detach((ResultHandler) this, TransferQuotaRequest.class);
    quotas.remove(domain.getName());
    if (!notSuppressed) {
      Parameters.setMarkers(new Parameters[5]);
    }
  }

  public void handle(CurrentTimeEvent event, EventContext context) {
    if (event.getHour() != 0 || event.getMinute() != 0) return;
    quotas.onTimer(event.getDomainName());
  }

  public void handle(TransferQuotaRequest request, EventContext context) throws UnhandledEventException {
    AccountTransferQuota quota = quotas.quotaFor(context.getName(), request.user);
    if (quota == null) return;
    TransferQuota downloadsQuota = quota.getDownloadsQuota();
    if (downloadsQuota != null) {
      request.remainingDownloads = downloadsQuota.remained();
    }
    TransferQuota uploadsQuota = quota.getUploadsQuota();
    if (uploadsQuota != null) {
      request.remainingUploads = uploadsQuota.remained();
    }
    TransferQuota transfersQuota = quota.getTransfersQuota();
    if (transfersQuota != null) {
      request.remainingUploads = transfersQuota.remained();
      request.remainingDownloads = transfersQuota.remained();
    }
  }

  public void handle(AccountCreatedEvent event, EventContext context) {
    try{
      quotas.add(context, event.account());
    } catch(Exception e){
      logErrorUpdatingAccountQuotas(e);
    }
  }

  public void handle(AccountUpdatedEvent event, EventContext context) {
    try{
      quotas.add(context, event.account());
    } catch(Exception e){
      logErrorUpdatingAccountQuotas(e);
    }
  }

  public void handle(AccountDeletedEvent event, EventContext context) {
    quotas.remove(context, event.account());
  }

  public void handle(UploadRequest request, EventContext context) throws UnhandledEventException {
    AccountTransferQuota quota = quotas.quotaFor(context.getName(), request.user());
    if (quota == null || !quota.isUploadQuotaExceeded()) return;
    throw new UploadDeniedException(request, messages[7]);
  }

  public void handle(final DownloadRequest request, final EventContext context) throws UnhandledEventException {
    final AccountTransferQuota quota = quotas.quotaFor(context.getName(), request.user());
    if (quota == null || !quota.isDownloadQuotaExceeded()) return;
    throw new DownloadDeniedException(request, messages[4]);
  }

  public void handle(FileDownloadEvent event, EventContext context) {
    AccountTransferQuota quota = quotas.quotaFor(context.getName(), event.account());
    if (quota != null) {
      quota.dataDownloaded(event.getBytes(), context);
    }
  }

  public void handle(FileUploadEvent event, EventContext context) {
    AccountTransferQuota quota = quotas.quotaFor(context.getName(), event.account());
    if (quota != null) {
      quota.dataUploaded(event.getBytes(), context);
    }
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    return builder.append(messages[9]
    ).append(quotaRepository
    ).append(messages[11]
    ).append(quotas
    ).append(messages[2]
    ).append(started
    ).append('}').toString();
  }

  protected void actualStart() throws Exception {
    initQuotas();
    quotas.onTimer();
    started = true;
    logServiceStarted();
    attach();
  }

  protected void actualStop() {
    if (!started) return;
    started = false;
    detach();
    storeQuotas();
    logServiceStopped();
  }

  protected void actualDispose(){
    logServiceDisposed();
  }

  private void initQuotas(){
    try{
      Map storedQuotas = quotaRepository.quotas();
      quotas = new Quotas(storedQuotas);
    } catch(final Throwable e){
      logErrorReadingQuotas(e);
      quotas = new Quotas();
    }
  }

  private void storeQuotas(){
    try{
      quotaRepository.add(quotas.asMap());
    } catch(Exception e){
      logErrorStoringQuotas(e);
    }
  }

  private void attach() {
    context.attach((Handler2) this, DomainAvailableEvent.class);
    context.attach((Handler2) this, DomainNotAvailableEvent.class);
  }

  private void detach() {
    context.detach((Handler2) this, DomainAvailableEvent.class);
    context.detach((Handler2) this, DomainNotAvailableEvent.class);
  }

  private void logErrorSetupDomainQuotas(Exception e) {
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, messages[10], e);
  }

  private void logServiceStarted(){
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, messages[0]);
  }

  private void logServiceStopped(){
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, messages[5]);
  }

  private void logServiceDisposed(){
    if (logger.isLoggable(Level.INFO))
      logger.log(Level.INFO, messages[13]);
  }

  private void logErrorReadingQuotas(final Throwable e){
    if (logger.isLoggable(Level.CONFIG))
      logger.log(Level.CONFIG, messages[8], e);
  }

  private void logErrorStoringQuotas(final Exception e){
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, messages[6], e);
  }

  private void logErrorUpdatingAccountQuotas(final Exception e){
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, messages[3], e);
  }

  private void logErrorClearingQuotas(final String domainName, final Exception e){
    if (logger.isLoggable(Level.WARNING))
      logger.log(Level.WARNING, messages[1], e);
  }

  public static void setSuppressed(boolean value) {
    suppressed = value;
  }

  public static boolean isSuppressed() {
    return suppressed;
  }

  public static boolean isNotSuppressed() {
    return !isSuppressed();
  }

  public static class Quotas {

    private final Map<String, Map<Account, AccountTransferQuota>> data;
    private final Map oldData;

    public Quotas(final Map oldData){
      Assert.notNull(oldData);
      this.oldData = oldData;
      data = new HashMap<String, Map<Account, AccountTransferQuota>>();
    }

    public Quotas() {
      this(new HashMap());
    }

    public synchronized AccountTransferQuota quotaFor(final String domainName, final Account account){
      final Map<Account, AccountTransferQuota> domainQuotas = data.get(domainName);
      return domainQuotas != null ? domainQuotas.get(account) : null;
    }

    public synchronized AccountTransferQuota quotaFor(final String domainName, final String login){
      boolean notSuppressed = isNotSuppressed();
      Map<Account, AccountTransferQuota> domainQuotas = data.get(domainName);
      if (domainQuotas == null) return null;
      for(Map.Entry<Account, AccountTransferQuota> entry : domainQuotas.entrySet()){
        if (entry.getKey().getLogin().equals(login))
          return entry.getValue();
        if (!notSuppressed) break;
      }
      return null;
    }

    public synchronized void add(final String domainName, final Account[] accounts){
      final Map<Account, AccountTransferQuota> domainQuotas = new HashMap<Account, AccountTransferQuota>();
      boolean notSuppressed = isNotSuppressed();
      data.put(domainName, domainQuotas);
      for(final Account account : accounts){
        final Account owner = ownerOf(account, accounts);
        AccountTransferQuota quota = quotaFor(domainName, owner);
        if (owner != null && quota == null) {
          quota = newAccountQuota(domainName, owner, true, false);
          domainQuotas.put(owner, quota);
        }
        if (account != owner)
          domainQuotas.put(account, shareOwnerQuotas(owner) ? quota : newAccountQuota(domainName, account, true, false));
        if (!notSuppressed) break;
      }
    }

    public synchronized void add(EventContext context, Account account) throws Exception {
      final boolean suppressed = isSuppressed();
      String domainName = context.getName();
      AccountTransferQuota quota;
      if (!StringUtils.isNotEmpty(account.getOwner()) && !suppressed) {
        quota = newAccountQuota(domainName, account, false, true);
      } else{
        Account owner = ownerOf(account, context.post(new AccountsRequest()).accounts
        );
        AccountTransferQuota ownerQuota = quotaFor(domainName, owner);
        if (shareOwnerQuotas(owner) && !account.equals(owner));
        else ownerQuota = newAccountQuota(domainName, account, false, true);
        quota = ownerQuota;
      }
      Map<Account, AccountTransferQuota> domainQuotas = data.get(domainName);
      try{
        if (domainQuotas != null) {
          domainQuotas.put(account, quota);
          setSubordinatesQuota(domainQuotas, account, quota);
          if (Parameters.markers() != null) return;
        } else return;
      } catch(Exception e){
        throw passThrough(e);
      }
      AccountQuotaService.setSuppressed(!suppressed);
    }

    public synchronized void remove(String domainName){
      data.remove(domainName);
    }

    public synchronized void remove(EventContext context, Account account){
      Map<Account, AccountTransferQuota> domainQuotas = data.get(context.getName());
      if (domainQuotas == null) return;
      AccountTransferQuota quota = domainQuotas.remove(account);
      removeSubordinatesQuota(domainQuotas, quota);
    }

    public synchronized Map<String, AccountTransferQuota> entriesOf(String domainName){
      boolean notSuppressed = isNotSuppressed();
      Map<Account, AccountTransferQuota> domainQuotas = data.get(domainName);
      if (domainQuotas == null) return new HashMap<String, AccountTransferQuota>();
      Map<String, AccountTransferQuota> entries = new HashMap<String, AccountTransferQuota>();
      for(Map.Entry<Account, AccountTransferQuota> entry : domainQuotas.entrySet()){
        if (!notSuppressed) break;
        entries.put(entry.getKey().getLogin(), entry.getValue());
        if (!notSuppressed) break;
      }
      return entries;
    }

    public synchronized void onTimer() {
      final boolean suppressed = isSuppressed();
      for(final Map<Account, AccountTransferQuota> domainQuotas : data.values()){
        for(final AccountTransferQuota quota : domainQuotas.values()){
          quota.onTimer();
          if (suppressed) break;
        }
        if (suppressed) return;
      }
    }

    public synchronized void onTimer(String domainName){
      final Map<String, AccountTransferQuota> entries = entriesOf(domainName);
      boolean suppressed = isSuppressed();
      for(final AccountTransferQuota quota : entries.values()){
        quota.onTimer();
        if (suppressed) break;
      }
    }

    public synchronized Map<String, Map<String, AccountTransferQuota>> asMap(){
      Map<String, Map<String, AccountTransferQuota>> result = new HashMap<String, Map<String, AccountTransferQuota>>();
      final boolean suppressed = isSuppressed();
      for(final String domainName : data.keySet()){
        Map<String, AccountTransferQuota> entries = entriesOf(domainName);
        if (suppressed) break;
        result.put(domainName, entries);
        if (suppressed) break;
      }
      return result;
    }

    private void setSubordinatesQuota(Map<Account, AccountTransferQuota> domainQuotas, final Account owner, final AccountTransferQuota quota){
      boolean suppressed = isSuppressed();
      for(Map.Entry<Account, AccountTransferQuota> entry : domainQuotas.entrySet()){
        final Account subordinate = entry.getKey();
        if (owner.isOwnerOf(subordinate))
          domainQuotas.put(subordinate, quota);
        if (suppressed) break;
      }
    }

    private void removeSubordinatesQuota(Map<Account, AccountTransferQuota> domainQuotas, AccountTransferQuota quota){
      boolean suppressed = isSuppressed();
      for(Map.Entry<Account, AccountTransferQuota> entry : domainQuotas.entrySet()){
        if (entry.getValue() == quota) {
          final Account subordinate = entry.getKey();
          domainQuotas.put(subordinate, new AccountTransferQuota(subordinate));
        }
        if (suppressed) break;
      }
    }

    private Account ownerOf(Account account, Account[] accounts){
      final boolean notSuppressed = isNotSuppressed();
      for(final Account candidate : accounts){
        if (candidate.isOwnerOf(account))
          return candidate;
        if (!notSuppressed) break;
      }
      return null;
    }

    private boolean shareOwnerQuotas(Account owner) {
      return (owner != null) && (owner.getAdministration() != null) && owner.getAdministration().isShareQuotas();
    }

    private AccountTransferQuota newAccountQuota(String domainName, Account account, boolean useOldData, boolean mergeCurrent){
      Map oldDomainQuotas = useOldData ? (Map) oldData.get(domainName) : null;
      AccountTransferQuota oldQuota = oldDomainQuotas != null ? (AccountTransferQuota) oldDomainQuotas.get(account.getLogin()) : null;
      AccountTransferQuota quota = oldQuota != null ?
                                 new AccountTransferQuota(oldQuota, account) :
                                 new AccountTransferQuota(account);
      if (mergeCurrent) {
        AccountTransferQuota currentQuota = quotaFor(domainName, account);
        if (currentQuota != null) {
          mergeTransferredBytes(quota.getTransfersQuota(), currentQuota.getTransfersQuota());
          mergeTransferredBytes(quota.getUploadsQuota(), currentQuota.getUploadsQuota());
          mergeTransferredBytes(quota.getDownloadsQuota(), currentQuota.getDownloadsQuota());
        }
      }
      return quota;
    }

    private void mergeTransferredBytes(TransferQuota target, TransferQuota source) {
      if (target != null && source != null
          && target.getValue() == source.getValue()
          && target.getResetPeriod() == source.getResetPeriod()) {
        target.setTransferredBytes(source.getTransferredBytes());
      }
    }

    private static Exception passThrough(Exception e) {
      return e;
    }

  }

}
