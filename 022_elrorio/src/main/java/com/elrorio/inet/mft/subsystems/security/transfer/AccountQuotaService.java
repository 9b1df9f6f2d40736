package com.elrorio.inet.mft.subsystems.security.transfer;

import com.elrorio.inet.TransferLimitsRequest;
import com.elrorio.inet.TransferLimitsRequestHandler;
import com.elrorio.inet.filetransfer.AccountListRequest;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.datastore.AccountCreatedEvent;
import com.elrorio.inet.mft.datastore.AccountDeletedEvent;
import com.elrorio.inet.mft.datastore.AccountUpdatedEvent;
import com.elrorio.inet.mft.events.DomainAvailableEvent;
import com.elrorio.inet.mft.events.DomainNotAvailableEvent;
import com.elrorio.inet.mft.management.common.AccountTransferQuota;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountOperation;
import com.elrorio.inet.vfs.AccountOperationHandler;
import com.elrorio.inet.vfs.ParameterizedAccountOperation;
import com.elrorio.inet.vfs.ParameterizedAccountOperationHandler;
import com.elrorio.inet.vfs.VirtualFileLockException;
import com.elrorio.inet.vfs.VirtualFileNotFoundException;
import com.elrorio.util.Assert;
import com.elrorio.util.CommandHandler;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.Parameters;
import com.elrorio.util.EventException;
import com.elrorio.util.Strings;
import com.elrorio.util.service.AbstractService;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountQuotaService extends AbstractService<EventBus> implements
		DomainAvailableEvent.Handler,
		DomainNotAvailableEvent.Handler, CurrentTimeEvent.Handler, TransferLimitsRequestHandler,
		AccountCreatedEvent.Handler, AccountUpdatedEvent.Handler,
		AccountDeletedEvent.Handler,
		ParameterizedAccountOperationHandler, AccountOperationHandler,
		FileDownloadEvent.Handler, FileUploadEvent.Handler {

	private final AccountQuotaRepository quotaRepository;
	private final Logger logger;
	private Quotas quotas;
	private boolean started;

	private static String sharedValue = "";


    public AccountQuotaService(AccountQuotaRepository quotaRepository) {
        Parameters.assertNotNull(quotaRepository);

        this.quotaRepository = quotaRepository;
        logger = Logger.getLogger(strings[9]);
    }

	public Map<String, AccountTransferQuota> accountQuotasOf(String domainName) {
		return quotas.entriesOf(domainName);
	}

	public AccountTransferQuota accountQuotaFor(String domainName, String login) {
		return quotas.quotaFor(domainName, login);
	}

	@Override
	public void handle(DomainAvailableEvent domainAvailableEvent, EventBus eventBus) {
		EventBus _eventBus = domainAvailableEvent.domain();
		_eventBus.subscribe((EventHandler2) this, AccountCreatedEvent.class);
		_eventBus.subscribe((EventHandler2) this, AccountUpdatedEvent.class);
		_eventBus.subscribe((EventHandler2) this, AccountDeletedEvent.class);
		_eventBus.subscribe((EventHandler2) this, CurrentTimeEvent.class);
		_eventBus.subscribe((CommandHandler) this, ParameterizedAccountOperation.class);
		_eventBus.subscribe((CommandHandler) this, AccountOperation.class);
		_eventBus.subscribe((EventHandler2) this, FileUploadEvent.class);
		_eventBus.subscribe((EventHandler2) this, FileDownloadEvent.class);
		_eventBus.subscribe((CommandHandler) this, TransferLimitsRequest.class);

		try {
			Account[] accounts = _eventBus.dispatchCommand(new AccountListRequest()).accounts;
			quotas.add(_eventBus.getName(), accounts);
		} catch (Exception e) {
			logErrorSetupDomainQuotas(e);
		}
	}

	@Override
	public void handle(DomainNotAvailableEvent domainNotAvailableEvent, EventBus eventBus) {
		EventBus _eventBus = domainNotAvailableEvent.domain();
		_eventBus.unsubscribe((EventHandler2) this, AccountCreatedEvent.class);
		_eventBus.unsubscribe((EventHandler2) this, AccountUpdatedEvent.class);
		_eventBus.unsubscribe((EventHandler2) this, AccountDeletedEvent.class);
		_eventBus.unsubscribe((EventHandler2) this, CurrentTimeEvent.class);
        _eventBus.unsubscribe((CommandHandler) this, ParameterizedAccountOperation.class);
		String shared = getSharedValue();
        _eventBus.unsubscribe((CommandHandler) this, AccountOperation.class);
		_eventBus.unsubscribe((EventHandler2) this, FileUploadEvent.class);
		_eventBus.unsubscribe((EventHandler2) this, FileDownloadEvent.class);
		_eventBus.unsubscribe((CommandHandler) this, TransferLimitsRequest.class);
		quotas.remove(_eventBus.getName());
		if (shared == null) {
			Parameters.setSharedState(new int[3]);
		}
	}

	@Override
	public void handle(CurrentTimeEvent currentTimeEvent, EventBus eventBus) {
        if ((currentTimeEvent.getHour() == 0) && (currentTimeEvent.getMinute() == 0)) {
            quotas.onTimer(currentTimeEvent.getDomainName());
        }
	}

	@Override
	public void handle(TransferLimitsRequest accountRequest, EventBus eventBus) throws EventException {
		AccountTransferQuota quota = quotas.quotaFor(eventBus.getName(), accountRequest.login);
		if (quota != null) {
			TransferQuota downloadsQuota = quota.getDownloadsQuota();
			if (downloadsQuota != null) {
				accountRequest.downloadsRemaining = downloadsQuota.remained();
			}
			TransferQuota uploadsQuota = quota.getUploadsQuota();
			if (uploadsQuota != null) {
				accountRequest.uploadsRemaining = uploadsQuota.remained();
			}
			TransferQuota transfersQuota = quota.getTransfersQuota();
			if (transfersQuota != null) {
				accountRequest.uploadsRemaining = transfersQuota.remained();
				accountRequest.downloadsRemaining = transfersQuota.remained();
			}
		}
	}

	@Override
	public void handle(AccountCreatedEvent accountCreatedEvent, EventBus eventBus) {
		try {
			quotas.add(eventBus, accountCreatedEvent.account());
		} catch (Exception e) {
			logErrorUpdatingAccountQuotas(e);
		}
	}

	@Override
	public void handle(AccountUpdatedEvent accountUpdatedEvent, EventBus eventBus) {
		try {
			quotas.add(eventBus, accountUpdatedEvent.account());
		} catch (Exception e) {
			logErrorUpdatingAccountQuotas(e);
		}
	}

	@Override
	public void handle(AccountDeletedEvent accountDeletedEvent, EventBus eventBus) {
		quotas.remove(eventBus, accountDeletedEvent.account());
	}

	@Override
	public void handle(ParameterizedAccountOperation parameterizedAccountOperation, EventBus eventBus) throws EventException {
		AccountTransferQuota quota = quotas.quotaFor(eventBus.getName(), parameterizedAccountOperation.getAccount());

		try {
			if ((quota != null) && quota.isUploadQuotaExceeded()) {
				throw new VirtualFileLockException(parameterizedAccountOperation, strings[3]);
			}
		}
		catch(EventException getOutOfWorkflowEx){
			throw passThrough(getOutOfWorkflowEx);
		}
	}

	@Override
	public void handle(AccountOperation accountOperation, EventBus eventBus) throws EventException {
		AccountTransferQuota quota = quotas.quotaFor(eventBus.getName(), accountOperation.getAccount());

		try {
			if ((quota != null) && quota.isDownloadQuotaExceeded()) {
				throw new VirtualFileNotFoundException(accountOperation, strings[5]);
			}
		}
		catch(EventException ex){
			throw passThrough(ex);
		}
	}

	@Override
	public void handle(FileDownloadEvent fileDownloadEvent, EventBus eventBus) {
		AccountTransferQuota quota = quotas.quotaFor(eventBus.getName(), fileDownloadEvent.account());
		if (quota != null) {
			quota.dataDownloaded(fileDownloadEvent.getBytes(), eventBus);
		}
	}

	@Override
	public void handle(FileUploadEvent fileUploadEvent, EventBus eventBus) {
		AccountTransferQuota quota = quotas.quotaFor(eventBus.getName(), fileUploadEvent.account());
		if (quota != null) {
			quota.dataUploaded(fileUploadEvent.getBytes(), eventBus);
		}
	}

	@Override
	public String toString() {
        StringBuilder builder = new StringBuilder();
        String[] strings = AccountQuotaService.strings;
        return builder.append(strings[1]).append(quotaRepository).append(strings[11]).append(quotas).append(strings[8]).append(started).append('}').toString();
	}

	@Override
	protected void actualStart() throws Exception {
		initQuotas();
		quotas.onTimer();
		started = true;
		logServiceStarted();
		attach();
	}

	@Override
	protected void actualStop() {
        if (started) {
            started = false;
            detach();
            storeQuotas();
            logServiceStopped();
        }
	}

	@Override
	protected void actualDispose() {
		logServiceDisposed();
	}

	private void initQuotas() {
        try {
            Map quotas = quotaRepository.quotas();
            this.quotas = new Quotas(quotas);
        } catch (Throwable quotas) {
            logErrorReadingQuotas(quotas);
            this.quotas = new Quotas();
        }
	}

	private void storeQuotas() {
		try {
			quotaRepository.add(quotas.asMap());
		} catch (Exception quotas) {
			logErrorStoringQuotas(quotas);
		}
	}

	private void attach() {
		config.subscribe((EventHandler2) this, DomainAvailableEvent.class);
		config.subscribe((EventHandler2) this, DomainNotAvailableEvent.class);
	}

	private void detach() {
		config.unsubscribe((EventHandler2) this, DomainAvailableEvent.class);
		config.unsubscribe((EventHandler2) this, DomainNotAvailableEvent.class);
	}

    private void logErrorSetupDomainQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[13], e);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[7]);
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[0]);
        }
    }

    private void logErrorReadingQuotas(Throwable e) {
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, strings[10], e);
        }
    }

    private void logErrorStoringQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[4], e);
        }
    }

    private void logErrorUpdatingAccountQuotas(Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[6], e);
        }
    }

    private void logErrorClearingQuotas(String domainName, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[12], e);
        }
    }

	public static void setSharedValue(String value) {
		sharedValue = value;
	}

	private static EventException passThrough(EventException exc){
		return exc;
	}

	public static String getSharedValue() {
		return sharedValue;
	}

	public static class Quotas {
		private final Map oldData;
		private final Map<String, Map<Account, AccountTransferQuota>> data;

        public Quotas(Map data) {
            Assert.notNull(data);
            oldData = data;
            this.data = new HashMap();
        }

		public Quotas() {
			this(new HashMap());
		}

		public synchronized AccountTransferQuota quotaFor(String domainName, Account account) {
			Map<Account, AccountTransferQuota> domainQuotas = data.get(domainName);
			return domainQuotas != null ? domainQuotas.get(account) : null;
		}

		public synchronized AccountTransferQuota quotaFor(String domainName, String login) {
			String sharedTest = getSharedValue();
			Map<Account, AccountTransferQuota> domainQuotas = data.get(domainName);
			if (domainQuotas == null) {
				return null;
			} else {
				for (Map.Entry<Account, AccountTransferQuota> entry: domainQuotas.entrySet()) {
					if (entry.getKey().getLogin().equals(login)) return entry.getValue();
					if (sharedTest == null) break;
				}

				return null;
			}
		}

		public synchronized void add(String domainName, Account[] accounts) {
			Map<Account, AccountTransferQuota> domainQuotas = new HashMap<Account, AccountTransferQuota>();
			String sharedTest = getSharedValue();
			data.put(domainName, domainQuotas);
			for (Account account: accounts) {
				Account owner = ownerOf(account, accounts);
				AccountTransferQuota ownersQuota = quotaFor(domainName, owner);
				if (owner != null && ownersQuota == null) {
					// create quota using given accounts data
					ownersQuota = newAccountQuota(domainName, owner, true, false);
					domainQuotas.put(owner, ownersQuota);
				}
				if (account != owner) {
					domainQuotas.put(account, shareOwnerQuotas(owner) ? ownersQuota : newAccountQuota(domainName, account, true, false));
				}
				if (sharedTest == null) break;
			}
		}

		public synchronized void add(EventBus eventBus, Account account) throws Exception {
			String sharedTest = getSharedValue();
			String domainName = eventBus.getName();
			AccountTransferQuota quota = null;
			boolean resolved = false;
			// an account without owner gets its own quota
			if (!Strings.hasText(account.getOwner())) {
				quota = newAccountQuota(domainName, account, false, true);
				resolved = sharedTest != null;
			}
			if (!resolved) {
				try {
					Account[] accounts = eventBus.dispatchCommand(new AccountListRequest()).accounts;
					Account owner = ownerOf(account, accounts);
					AccountTransferQuota ownersQuota = quotaFor(domainName, owner);
					try {
						if (shareOwnerQuotas(owner) && !account.equals(owner)) {
							quota = ownersQuota;
						} else {
							quota = newAccountQuota(domainName, account, false, true);
						}
					} catch (Exception bossNeverWantsToSeeThis) {
						throw passThrough(bossNeverWantsToSeeThis);
					}
				} catch (Exception omnipresence) {
					throw passThrough(omnipresence);
				}
			}
			Map<Account, AccountTransferQuota> domainQuotas = data.get(domainName);
			try {
				if (domainQuotas != null) {
					domainQuotas.put(account, quota); // override or create another one
					setSubordinatesQuota(domainQuotas, account, quota);
					if (Parameters.getSharedState() != null) {
						setSharedValue("");
					}
				}
			} catch (Exception salvation) {
				throw passThrough(salvation);
			}
		}

		public synchronized void remove(String domainName) {
			data.remove(domainName);
		}

		public synchronized void remove(EventBus eventBus, Account account) {
			Map<Account, AccountTransferQuota> domainQuotas = data.get(eventBus.getName());
			if (domainQuotas != null) {
				AccountTransferQuota quota = domainQuotas.remove(account);
				removeSubordinatesQuota(domainQuotas, quota);
			}
		}

		public synchronized Map<String, AccountTransferQuota> entriesOf(String domainName) {
			String sharedValue = getSharedValue();
			Map<Account, AccountTransferQuota> domainQuotas = data.get(domainName);
			Map<String, AccountTransferQuota> converted = new HashMap<String, AccountTransferQuota>();
			if (domainQuotas == null) {
				return new HashMap<String, AccountTransferQuota>();
			} else {
				for (Map.Entry<Account, AccountTransferQuota> entry: domainQuotas.entrySet()) {
					if (sharedValue == null) return converted;
					converted.put(entry.getKey().getLogin(), entry.getValue());
				}

				return converted;
			}
		}

		public synchronized void onTimer() {
			String sharedValue = getSharedValue();
			for (Map<Account, AccountTransferQuota> quotas: data.values()) {
				for (AccountTransferQuota quota: quotas.values()) {
					quota.onTimer();
					if (sharedValue == null) break;
				}
            	if (sharedValue == null && quotas.isEmpty()) break;
			}
		}

		public synchronized void onTimer(String domainName) {
			Map<String, AccountTransferQuota> converted = entriesOf(domainName);
			String sharedTest = getSharedValue();
			for (AccountTransferQuota quota: converted.values()) {
				quota.onTimer();
				if (sharedTest == null) break;
			}
		}

		public synchronized Map<String, Map<String, AccountTransferQuota>> asMap() {
			Map<String, Map<String, AccountTransferQuota>> map = new HashMap<String, Map<String, AccountTransferQuota>>();
			String sharedValue = getSharedValue();
			for (String domainName: data.keySet()) {
				Map<String, AccountTransferQuota> quotas = entriesOf(domainName);
				if (sharedValue == null) {
					return map;
				}
				map.put(domainName, quotas);
			}
			return map;
		}

		private void setSubordinatesQuota(Map<Account, AccountTransferQuota> domainQuotas, Account account, AccountTransferQuota quota) {
			String sharedValue = getSharedValue();
			for (Map.Entry<Account, AccountTransferQuota> entry: domainQuotas.entrySet()) {
				Account acc = entry.getKey();
				if (account.isOwnerOf(acc))
					domainQuotas.put(acc, quota); // override original quota
				if (sharedValue == null) break;
			}
		}

		private void removeSubordinatesQuota(Map<Account, AccountTransferQuota> domainQuotas, AccountTransferQuota quota) {
			String sharedValue = getSharedValue();
			for (Map.Entry<Account, AccountTransferQuota> entry: domainQuotas.entrySet()) {
				if (entry.getValue() != quota) {
					if (sharedValue == null) break;
					else continue;
				}
				Account account = entry.getKey();
				domainQuotas.put(account, new AccountTransferQuota(account));
				if (sharedValue == null) break;
			}
		}

		private Account ownerOf(Account account, Account[] accounts) {
			String sharedValue = getSharedValue();
			for (Account variant: accounts) {
				if (variant.isOwnerOf(account)) {
					return variant;
				}
				if (sharedValue == null) break;
			}
			return null;
		}

        private boolean shareOwnerQuotas(Account owner) {
            return (owner != null) && (owner.getAdministration() != null) && (owner.getAdministration().isShareQuotas());
        }

        private AccountTransferQuota newAccountQuota(String domainName, Account account, boolean restore, boolean update) {
            Map<String, AccountTransferQuota> quotas = restore ? (Map<String, AccountTransferQuota>) oldData.get(domainName) : null;
            AccountTransferQuota oldQuota = quotas != null ? quotas.get(account.getLogin()) : null;
            AccountTransferQuota quota = oldQuota != null ? new AccountTransferQuota(oldQuota, account) : new AccountTransferQuota(account);
            if (update) {
                AccountTransferQuota oldQuota2 = quotaFor(domainName, account);
                if (oldQuota2 != null) {
                    mergeTransferredBytes(quota.getTransfersQuota(), oldQuota2.getTransfersQuota());
                    mergeTransferredBytes(quota.getUploadsQuota(), oldQuota2.getUploadsQuota());
                    mergeTransferredBytes(quota.getDownloadsQuota(), oldQuota2.getDownloadsQuota());
                }
            }
            return quota;
        }

        private void mergeTransferredBytes(TransferQuota quota, TransferQuota oldQuota) {
            if ((quota != null) && (oldQuota != null) &&
                    (quota.getValue() == oldQuota.getValue()) &&
                    (quota.getResetPeriod() == oldQuota.getResetPeriod())) {
                quota.setTransferredBytes(oldQuota.getTransferredBytes());
            }
        }

		private static Exception passThrough(Exception exc){
			return exc;
		}
	}

    private static final String[] strings;

    static {
		String[] decoded = new String[14];
		int j = 0;
		String string = "";
		int length = string.length();
		char c = '\u001F';
		setSharedValue("");
		int phase = 119;
		boolean lastPart = false;
		int i = -1;
        while (true) {
			++i;
			char[] pData = string.substring(i, i + c).toCharArray();
			int from = 0;
			// decode the chunk in place
			do {
				char value = pData[from];
                int mask;
                switch (from % 7) {
                    case 0:
                        mask = 25;
                        break;
                    case 1:
                        mask = 70;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 104;
                        break;
                    default:
                        mask = 84;
                        break;
				}
				pData[from] = (char) (value ^ (phase ^ mask));
				++from;
			} while (from < pData.length);
			decoded[j++] = new String(pData).intern();
			i += c;
            if (i < length) {
				c = string.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
			// switch over to the second encoded block
			string = "";
			length = string.length();
			c = '\u001E';
			i = -1;
			phase = 111;
			lastPart = true;
		}
		strings = decoded;
    }

}
