package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.mft.common.EmailResourceTemplate;
import com.elrorio.inet.mft.events.DomainCreatedEvent;
import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.io.DataFile;
import com.elrorio.util.service.AbstractService;

import java.math.BigInteger;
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

/**
 * Handles challenges.
 */
public class ChallengeService extends AbstractService<EventContext> implements
                                                                    DomainCreatedEvent.Handler,
                                                                    com.elrorio.inet.managedtransfer.ActionHandler,
                                                                    com.elrorio.inet.managedtransfer.ChallengeRequestHandler,
                                                                    com.elrorio.inet.managedtransfer.AccountAliasRequestHandler,
                                                                    com.elrorio.inet.managedtransfer.AccountRequestHandler {

    private static final String emptyValue = "";
    private static final String challengePath = xorDecode( toXorChars( "" ) );
    private static final String defaultSubject = xorDecode( toXorChars( "" ) );
    private static final String defaultBody = xorDecode( toXorChars( "" ) );

    private static final SecureRandom random = new SecureRandom();
    
    private final DataFile<List<Challenge>> challengeStore;
    private final Logger logger;

    private Map<String, Challenge> challenges;
    public static boolean debugFlag;

    /**
     * Constructs a new instance.
     *
     * @param challengeStore store to persist challenges.
     */
    public ChallengeService(DataFile<List<Challenge>> challengeStore) {
        Assert.notNull(challengeStore);
        this.challengeStore = challengeStore;

        this.logger = Logger.getLogger(messages[11]);

        logInitialState();
    }

    /**
     * Handles  a domain creation event.
     *
     * @param e         event.
     * @param eventCtxt related context.
     */
    public void handle(DomainCreatedEvent e, EventContext eventCtxt) {
        Domain domain = e.getDomain();
        Class<com.elrorio.inet.managedtransfer.AccountRequest3> requestClass = com.elrorio.inet.managedtransfer.AccountRequest3.class;
        domain.attach(this, requestClass);
        domain.attach(this, com.elrorio.inet.managedtransfer.AccountAliasRequest.class);
    }

    /**
     * Handles a challenge lookup request.
     *
     * @param request request to handle.
     * @param eventCtxt related context.
     */
    public synchronized void handleChallengeLookup(com.elrorio.inet.managedtransfer.ChallengeRequest request, EventContext eventCtxt) {
        purgeExpired();
        request.setChallenge(this.challenges.get(request.getName()));
    }

    /**
     * Handles a shared challenge request.
     *
     * @param request request to handle.
     * @param eventCtxt event context.
     * @throws com.elrorio.util.event.Request.RequestException if fails to handle request.
     */
    public synchronized void handleChallengeRequest(com.elrorio.inet.managedtransfer.ChallengeRequest2 request, EventContext eventCtxt) throws Request.RequestException {
        boolean daVinci = debugFlag;
        Challenge challenge = request.getChallenge();
        String response = request.getValue();

        try {
            EventContext domainContext = ((EventContext) this.context).post(new com.elrorio.inet.managedtransfer.DomainRequest2(challenge.getDomain())).getExtra();

            RequestEvent.createPassive(domainContext, challenge.getLogin(), response).dispatch();

            Calendar c = Calendar.getInstance();
            c.add(Calendar.HOUR_OF_DAY, 1);
            challenge.setExpirationDate(c.getTime());
            challenge.setUsed(true);

            this.challenges.put(challenge.getId(), challenge);

            saveChallenges();
        } catch (Exception e) {
            throw new Request.RequestException(request, e);
        }
        if (daVinci) {
            AbstractEvent.stateFlag = !AbstractEvent.stateFlag;
        }
    }

    /**
     * Handles an alias request.
     *
     * @param request request to handle.
     * @param eventCtxt event context.
     * @throws com.elrorio.util.event.Request.RequestException if fails to handle the request.
     */
    public synchronized void process(com.elrorio.inet.managedtransfer.AccountAliasRequest request, EventContext eventCtxt) throws Request.RequestException {

        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, 15);

        Challenge challenge = createChallenge(eventCtxt, request.getAccount(), c.getTime());
        this.challenges.put(challenge.getId(), challenge);

        try {
            request.setAlias(challenge.getId());
            saveChallenges();
        } catch (Throwable e) {
            this.challenges.remove(challenge.getId());
            throw new Request.RequestException(request, e);
        }
    }

    /**
     * Handles an e-mail request.
     *
     * @param request request to handle.
     * @param eventCtxt event context.
     * @throws com.elrorio.util.event.Request.RequestException if fails to handle the request.
     */
    public synchronized void handleEmailRequest(com.elrorio.inet.managedtransfer.AccountRequest3 request, EventContext eventCtxt) throws Request.RequestException {
        boolean cyborg = debugFlag;
        Account account = request.getAccount();

        Challenge challenge = createChallenge(eventCtxt, account, request.getTimestamp());
        this.challenges.put(challenge.getId(), challenge);

        try {
            sendChallengeEmail(eventCtxt, account.getEmailAddress(), request.getName(), request.getAlias(), request.getCount(), challenge);
            saveChallenges();
        } catch (Throwable e) {
            this.challenges.remove(challenge.getId());
            throw new Request.RequestException(request, e);
        }
        if (AbstractEvent.stateFlag) {
            debugFlag = !cyborg;
        }
    }

    @Override
    protected void actualStart() throws Exception {
        this.challenges = loadChallenges();

        logStartState();

        attachHandlers();
    }

    @Override
    protected void actualStop() {
        detachHandlers();

        logStopState();
    }

    @Override
    protected void actualDispose() {
        logDisposeState();
    }

    private void attachHandlers() {
        ((EventContext) this.context).attach(this, DomainCreatedEvent.class);

        ((EventContext) this.context).attach(this, com.elrorio.inet.managedtransfer.ChallengeRequest.class);
        ((EventContext) this.context).attach(this, com.elrorio.inet.managedtransfer.ChallengeRequest2.class);
    }

    private void detachHandlers() {
        ((EventContext) this.context).detach(this, DomainCreatedEvent.class);

        ((EventContext) this.context).detach(this, com.elrorio.inet.managedtransfer.ChallengeRequest.class);
        ((EventContext) this.context).detach(this, com.elrorio.inet.managedtransfer.ChallengeRequest2.class);
    }

    private void saveChallenges() {
        try {
            this.challengeStore.write(new ArrayList<Challenge>(this.challenges.values()));
        } catch (Exception e) {
            logSaveFailure(e);
        }
    }

    private Map<String, Challenge> loadChallenges() {
        boolean daVinci = debugFlag;
        if ( !this.challengeStore.readAllowed() ) {
            logReadDenied();

            return CollectionTools.newMap();
        }

        try {
            List<Challenge> loaded = this.challengeStore.read();

            Map<String, Challenge> challenges = CollectionTools.newMap();
            for (Iterator<Challenge> i = loaded.iterator(); i.hasNext();) {
                Challenge challenge = i.next();
                challenges.put(challenge.getId(), challenge);
                if(daVinci)break;
            }

            return challenges;
        } catch (Exception e) {
            logLoadFailure(e);

            return CollectionTools.newMap();
        }
    }

    private void purgeExpired() {
        boolean cyborg = debugFlag;
        Challenge challenge;
        for (Iterator<String> i = this.challenges.keySet().iterator(); i.hasNext();) {
            String id = i.next();

            challenge = this.challenges.get(id);
            if (challenge.isExpired()) {
                i.remove();
            }
            if(cyborg)break;
        }
    }

    private Challenge createChallenge(EventContext eventCtxt, Account account, Date expirationDate) {
        // the random part keeps the id from being guessed from domain, login and time
        String id = HexFormat.formatData(new com.elrorio.ChecksumBuilder().compute(StringTools.encode(eventCtxt.getName() + account.getLogin() + System.currentTimeMillis() + new BigInteger(128, random).toString(16), messages[1])), emptyValue);
        Challenge challenge = new Challenge(id);
        challenge.setDomain(eventCtxt.getName());
        challenge.setLogin(account.getLogin());
        challenge.setExpirationDate(expirationDate);

        return challenge;
    }

    private void sendChallengeEmail(EventContext eventCtxt, String emailAddress, String domainName, String groupName, int port, Challenge challenge) throws Exception {
        Properties properties = ((EventContext) this.context).post(new com.elrorio.inet.managedtransfer.EmailSettingsRequest()).getProperties();

        EmailResourceTemplate emailTemplate = new EmailResourceTemplate(properties);
        URI uri = emailTemplate.createEmailUri(
                domainName, 
                groupName, 
                port, 
                challengePath, 
                messages[9] + challenge.getId()
        );

        emailTemplate.setSubjectKey(messages[7], defaultSubject);

        emailTemplate.setBodyKey(messages[8], defaultBody, SubstitutionFactory.escape(uri.toString()));

        emailTemplate.setSender(emptyValue);

        emailTemplate.setRecipient(emailAddress);

        eventCtxt.post(new com.elrorio.inet.managedtransfer.EmailRequest(emailTemplate));
    }

    private void logInitialState() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, messages[10]);
        }

        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, toString());
        }
    }

    private void logStartState() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, messages[3]);
        }

        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, toString());
        }
    }

    private void logStopState() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, messages[6]);
        }
    }

    private void logDisposeState() {
        if (this.logger.isLoggable(Level.INFO)) {
            this.logger.log(Level.INFO, messages[5]);
        }
    }

    private void logReadDenied() {
        if (this.logger.isLoggable(Level.CONFIG)) {
            this.logger.log(Level.CONFIG, messages[4]);
        }
    }

    private void logLoadFailure(Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[0], t);
        }
    }

    private void logSaveFailure(Throwable t) {
        if (this.logger.isLoggable(Level.WARNING)) {
            this.logger.log(Level.WARNING, messages[2], t);
        }
    }

	private static final String[] messages = {
		 xorDecode( toXorChars(""))
		,xorDecode( toXorChars(""))
		,xorDecode( toXorChars(""))
		,xorDecode( toXorChars(""))
		,xorDecode( toXorChars(""))
		,xorDecode( toXorChars(""))
		,xorDecode( toXorChars(""))
		,xorDecode( toXorChars(""))
		,xorDecode( toXorChars(""))
		,xorDecode( toXorChars(""))
		,xorDecode( toXorChars(""))
		,xorDecode( toXorChars(""))
	};
	private static char[] toXorChars( String s ) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 85;
		return chars;
	}
	private static String xorDecode( char[] chars ) {
		for (int i = 0, length = chars.length; i < length; i++)
			chars[i] ^= "\u000b\r\r\u0018U".charAt(i%5);
		return new String(chars).intern();
	}
}
