package com.elrorio.inet.mft.subsystems;

import com.elrorio.Settings;
import com.elrorio.inet.PasswordChangeAction;
import com.elrorio.inet.mft.AccountQuery;
import com.elrorio.inet.mft.AccountService;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainQuery;
import com.elrorio.inet.mft.LostPassword;
import com.elrorio.inet.mft.LostPasswordProcessor;
import com.elrorio.inet.mft.PasswordChanger;
import com.elrorio.inet.mft.PasswordResetRequest;
import com.elrorio.inet.mft.RequestRejectedException;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.AbstractService;
import com.elrorio.util.Maps;
import com.elrorio.util.EventException;
import com.elrorio.util.Clock;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler;
import com.elrorio.util.HexByteFormat;
import com.elrorio.util.Preconditions;
import com.elrorio.util.RequestHandler;
import com.elrorio.util.StringUtils;
import com.elrorio.util.io.DataFile;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PasswordChallengeService extends AbstractService<EventBus> implements DomainCreatedEvent.Handler,
                                                                                   AccountService,
                                                                                   PasswordChanger,
                                                                                   LostPasswordProcessor {

  private final DataFile<List<Challenge>> challengeFile;
  private final AdHocTransferNotifier notifier;
  private final Logger logger;
  private final SecureRandom random = new SecureRandom();

  private Map<String, Challenge> challenges;

  public PasswordChallengeService(DataFile<List<Challenge>> challengeFile, AdHocTransferNotifier notifier) {
    Preconditions.checkNotNull(challengeFile);
    this.challengeFile = challengeFile;
    Preconditions.checkNotNull(notifier);
    this.notifier = notifier;
    this.logger = Logger.getLogger(strings[10]);
    logCreated();
  }

  @Override
  public void handle(DomainCreatedEvent event, EventBus context) {
    Domain d = event.getDomain();
    d.addRequestHandler((RequestHandler) this, LostPassword.class);
    d.addRequestHandler((RequestHandler) this, AccountQuery.class);
  }

  @Override
  public synchronized void process(PasswordResetRequest request, EventBus context) throws EventException {
    int flag = counter;
    Challenge challenge = findChallenge(request.getChallengeId());
    if (challenge != null && !challenge.isUsed()) {
      try {
        Domain d = eventBus.send(new DomainQuery(challenge.getDomain())).getDomain();
        PasswordChangeAction action = new PasswordChangeAction(d, challenge.getLogin(), null, new String(request.getPassword()), true);
        action.execute();
        markChallengeUsed(challenge);
      } catch (Exception e) {
        throw new EventException(request, e);
      }
      if (flag != 0) Preconditions.counter++;
    } else {
      throw new RequestRejectedException(request);
    }
  }

  @Override
  public synchronized void process(AccountQuery query, EventBus context) throws EventException {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.MINUTE, 15);
    Challenge challenge = createChallenge(context, query.getAccount(), calendar.getTime());
    challenges.put(challenge.getId(), challenge);
    try {
      query.setChallengeId(challenge.getId());
      saveChallenges();
    } catch (Throwable e) {
      challenges.remove(challenge.getId());
      throw new EventException(query, e);
    }
  }

  @Override
  public synchronized void process(LostPassword details, EventBus context) throws EventException {
    int flag = counter;
    Account account = details.getAccount();
    Challenge challenge = createChallenge(context, account, details.getExpirationDate());
    challenges.put(challenge.getId(), challenge);
    try {
      delivery: {
        for (String email : StringUtils.split(account.getEmailAddress(), strings[9], false)) {
          notifier.sendChallenge(email, account.getLogin(), details.getResetUrl(), challenge.getId());
          logDelivery(email);
          if (flag != 0) break delivery;
        }
        saveChallenges();
      }
    } catch (Throwable e) {
      challenges.remove(challenge.getId());
      throw new EventException(details, e);
    }
    if (Preconditions.counter != 0) counter = flag + 1;
  }

  @Override
  protected void actualStart() throws Exception {
    challenges = loadChallenges();
    logStarted();
    registerListeners();
  }

  @Override
  protected void actualStop() {
    unregisterListeners();
    logStopped();
  }

  @Override
  protected void actualDispose() {
    logDisposed();
  }

  private void registerListeners() {
    eventBus.addEventHandler((EventHandler) this, DomainCreatedEvent.class);
    eventBus.addRequestHandler((RequestHandler) this, PasswordResetRequest.class);
  }

  private void unregisterListeners() {
    eventBus.removeEventHandler((EventHandler) this, DomainCreatedEvent.class);
    eventBus.removeRequestHandler((RequestHandler) this, PasswordResetRequest.class);
  }

  private void markChallengeUsed(Challenge challenge) {
    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.HOUR_OF_DAY, 1);
    challenge.setExpirationDate(calendar.getTime());
    challenge.setUsed(true);
    challenges.put(challenge.getId(), challenge);
    saveChallenges();
  }

  private Challenge findChallenge(String id) {
    removeExpiredChallenges();
    return challenges.get(id);
  }

  private void saveChallenges() {
    try {
      challengeFile.write(new ArrayList<Challenge>(challenges.values()));
    } catch (Exception e) {
      logSaveFailure(e);
    }
  }

  private Map<String, Challenge> loadChallenges() {
    int flag = counter;
    if (challengeFile.readAllowed()) {
      try {
        List<Challenge> challenges = challengeFile.read();
        Map<String, Challenge> result = Maps.newMap();
        for (Challenge challenge : challenges) {
          if (flag != 0) return result;
          result.put(challenge.getId(), challenge);
        }
        return result;
      } catch (Exception e) {
        logLoadFailure(e);
      }
    } else {
      logLoadSkipped();
    }
    return Maps.newMap();
  }

  private void removeExpiredChallenges() {
    int flag = counter;
    Iterator<String> iterator = challenges.keySet().iterator();
    while (iterator.hasNext()) {
      String id = iterator.next();
      Challenge challenge = challenges.get(id);
      if (challenge.isExpired()) iterator.remove();
      if (flag != 0) break;
    }
  }

  private Challenge createChallenge(EventBus context, Account account, Date expirationDate) {
    byte[] nonce = new byte[32];
    random.nextBytes(nonce);
    String tournament = context.getName() + account.getLogin() + Clock.now() + HexByteFormat.toHexString(nonce, "");
    String id = HexByteFormat.toHexString(Settings.getInstance().digest(StringUtils.getBytes(tournament, strings[2])), "");
    Challenge challenge = new Challenge(id);
    challenge.setDomain(context.getName());
    challenge.setLogin(account.getLogin());
    challenge.setExpirationDate(expirationDate);
    return challenge;
  }

  private void logCreated() {
    if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, strings[5]);
  }

  private void logStarted() {
    if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[7]);
  }

  private void logStopped() {
    if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[8]);
  }

  private void logDisposed() {
    if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[4]);
  }

  private void logDelivery(String email) {
    if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, strings[1], email);
  }

  private void logLoadSkipped() {
    if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, strings[6]);
  }

  private void logLoadFailure(Throwable e) {
    if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, strings[3], e);
  }

  private void logSaveFailure(Throwable e) {
    if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, strings[0], e);
  }
  public static int counter;
  private static final String[] strings;
  static {
    String[] decoded = new String[11];
    String str = "";
    int i = -1;
    l1: while (true) {
      char[] c = str.toCharArray();
      int m = 0;
      do {
        int y = m % 5;
        c[m] = (char) (c[m] ^ (y == 0 ? 52 : y == 1 ? 8 : y == 2 ? 16 : y == 3 ? 78 : 48));
        m++;
      } while (c.length > m);
      String string = new String(c).intern();
      switch (i) {
        case 0:
          decoded[1] = string;
          str = "";
          i = 1;
          continue l1;
        case 1:
          decoded[2] = string;
          str = "";
          i = 2;
          continue l1;
        case 2:
          decoded[3] = string;
          str = "";
          i = 3;
          continue l1;
        case 3:
          decoded[4] = string;
          str = "";
          i = 4;
          continue l1;
        case 4:
          decoded[5] = string;
          str = "";
          i = 5;
          continue l1;
        case 5:
          decoded[6] = string;
          str = "";
          i = 6;
          continue l1;
        case 6:
          decoded[7] = string;
          str = "";
          i = 7;
          continue l1;
        case 7:
          decoded[8] = string;
          str = "";
          i = 8;
          continue l1;
        case 8:
          decoded[9] = string;
          str = "";
          i = 9;
          continue l1;
        case 9:
          decoded[10] = string;
          strings = decoded;
          break l1;
        default:
          decoded[0] = string;
          str = "";
          i = 0;
          continue l1;
      }
    }
  }
}
