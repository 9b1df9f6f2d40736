package com.elrorio.inet.mft.subsystems;

import com.elrorio.Crypto;
import com.elrorio.inet.DomainPasswordChange;
import com.elrorio.inet.transfer.Domain;
import com.elrorio.inet.filetransfer.AccountAccessRequest;
import com.elrorio.inet.filetransfer.AccountAccessRequestHandler;
import com.elrorio.inet.managedtransfer.ActionHandler;
import com.elrorio.inet.managedtransfer.ChallengeRequest;
import com.elrorio.inet.transfer.ChallengeRequest2;
import com.elrorio.inet.transfer.DomainRequest;
import com.elrorio.inet.transfer.EmailServiceConfigurationRequest;
import com.elrorio.inet.transfer.EmailResourceRequest;
import com.elrorio.inet.transfer.SettingsRequestHandler;
import com.elrorio.inet.mft.common.EmailResourceTemplate;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PasswordResetService extends AbstractService<EventContext> implements DomainCreatedEvent.Handler, ActionHandler, SettingsRequestHandler, AccountAccessRequestHandler {

    private static final String resourcePath = decryptString(prepareChars(""));
    private static final String empty = "";
    private static final String subjectKey = decryptString(prepareChars(""));
    private static final String bodyKey = decryptString(prepareChars(""));

    private final DataFile<List<Challenge>> challengeFile;
    private final Logger logger;

    private Map<String, Challenge> challenges;

    public static int instanceCount = 0;

    public PasswordResetService(DataFile<List<Challenge>> challengeFile) {
        Assert.notNull(challengeFile);

        this.challengeFile = challengeFile;
        this.logger = Logger.getLogger(strings[7]);

        logConstruction();
    }

    @Override
    public void handle(DomainCreatedEvent event, EventContext context) {
        Domain domain = event.getDomain();
        domain.attach(this, AccountAccessRequest.class);
        domain.bind(DomainPasswordChange.class, new DomainPasswordChangeProvider(domain));
    }

    @Override
    public synchronized void handle(ChallengeRequest request, EventContext context) {
        purgeExpired();
        request.setChallenge(challenges.get(request.getName()));
    }

    @Override
    public synchronized void handle(ChallengeRequest2 request, EventContext context) throws Request.RequestException {

        Challenge challenge = request.getChallenge();
        String value = request.getAnswer();

        try {
            Domain domain = this.context.post(new DomainRequest(challenge.getDomain())).getDomain();
            new DomainPasswordChange(domain, challenge.getLogin(), value).apply();
            Calendar expiration = Calendar.getInstance();

            expiration.add(Calendar.HOUR_OF_DAY, 1);
            challenge.setExpirationDate(expiration.getTime());
            challenge.setUsed(true);
            challenges.put(challenge.getId(), challenge);

            persistChallenges();
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }

    }

    @Override
    public synchronized void handleAccountAccess(AccountAccessRequest accountActivityRequest, EventContext context) throws Request.RequestException {

        Account account = accountActivityRequest.getAccount();
        Challenge challenge = createChallenge(context, account, accountActivityRequest.getTimestamp());
        challenges.put(challenge.getId(), challenge);

        try {
            sendResetEmail(context, account.getEmailAddress(), accountActivityRequest.getName(), accountActivityRequest.getToken(), accountActivityRequest.getCount(), challenge);
            persistChallenges();
        } catch (Throwable e) {
            challenges.remove(challenge.getId());
            throw new Request.RequestException(accountActivityRequest, e);
        }
    }

    @Override
    protected void actualStart() throws Exception {
        challenges = loadChallenges();
        logStart();
        registerListeners();
    }

    @Override
    protected void actualStop() {
        unregisterListeners();
        logStop();
    }

    @Override
    protected void actualDispose() {
        logDispose();
    }

    private void registerListeners() {
        context.attach(this, DomainCreatedEvent.class);
        context.attach(this, ChallengeRequest.class);
        context.attach(this, ChallengeRequest2.class);
    }

    private void unregisterListeners() {
        context.detach(this, DomainCreatedEvent.class);
        context.detach(this, ChallengeRequest.class);
        context.detach(this, ChallengeRequest2.class);
    }

    private void persistChallenges() {
        try {
            challengeFile.write(new ArrayList(challenges.values()));
        } catch (Exception e) {
            logPersistError(e);
        }
    }

    private Map<String, Challenge> loadChallenges() {

        if (!challengeFile.readAllowed()) {
            logLoadSkipped();
            return CollectionTools.newMap();
        }
        try {
            List<Challenge> list = challengeFile.read();
            Map<String, Challenge> map = CollectionTools.newMap();

            for (Challenge		 challenge : list) {
                map.put(challenge.getId(), challenge);
            }

            return map;
        } catch (Exception e) {
            logLoadError(e);
            return CollectionTools.newMap();
        }
    }

    private void purgeExpired() {

        for (Iterator<String> i = challenges.keySet().iterator(); i.hasNext();) {

            String key = i.next();
            if (challenges.get(key).isExpired()) {
                i.remove();
            }
        }

    }

    private Challenge createChallenge(EventContext context, Account account, Date expiration) {

        Crypto crypto = new Crypto();

        // random part keeps the challenge id from being guessed
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);

        String seed = context.getName() + account.getLogin() + System.currentTimeMillis() + HexFormat.formatData(salt, empty);
        byte[] seedData = crypto.digest(StringTools.encode(seed, strings[11]));

        String id = HexFormat.formatData(seedData, empty);

        Challenge challenge = new Challenge(id);
        challenge.setDomain(context.getName());
        challenge.setLogin(account.getLogin());
        challenge.setExpirationDate(expiration);

        return challenge;

    }

    private void sendResetEmail(EventContext context, String address, String username, String host, int port, Challenge challenge) throws Exception {

        Properties props = this.context.post(new EmailServiceConfigurationRequest()).getProperties();
        EmailResourceTemplate template = new EmailResourceTemplate(props);

        URI uri = template.createEmailUri(username, host, port, resourcePath, strings[2] + challenge.getId());

        template.setSubjectKey(strings[1], subjectKey);
        template.setBodyKey(strings[3], bodyKey, VariableNames.valueOf(uri.toString()));
        template.setSender(empty);
        template.setRecipient(address);

        context.post(new EmailResourceRequest(template));
    }

    private void logConstruction() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[9]);
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    private void logStart() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[10]);
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[4]);
    }

    private void logDispose() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, strings[6]);
    }

    private void logLoadSkipped() {
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, strings[5]);
    }

    private void logLoadError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, strings[8], error);
    }

    private void logPersistError(Throwable error) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, strings[0], error);
    }

    private static char[] prepareChars(String str) {

        char[] chars = str.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x1a;
        return chars;

    }

    private static String decryptString(char[] data) {

        int length = data.length;
        char[] chars = data;
        for (int i = 0; i < length; i++) {
            int param = 0x30;
            switch (i % 5) {
                case 0: param = 0x40; break;
                case 1: param = 0x17; break;
                case 2: param = 0x46; break;
                case 3: param = 0x3c; break;
                case 4: param = 0x1a; break;
            }
            chars[i] = (char)(chars[i] ^ param);
        }

        return new String(chars).intern();

    }

    private static final String[] strings = {
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars("")),
            decryptString(prepareChars("")), decryptString(prepareChars(""))
    };
}
