package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.service.AbstractService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ManagementAccessService extends AbstractService<ServerRegistry> {
	
	private final Map<String, AttemptCounter> hostStates;
    private final Logger logger;
    
    private volatile ManagementAccessServiceConfiguration configuration;

    public ManagementAccessService(ManagementAccessServiceConfiguration configuration) {
    	Parameters.assertNotNull(configuration);
        this.configuration = configuration;
        this.hostStates = new ConcurrentHashMap<String, AttemptCounter>();
        this.logger = Logger.getLogger(strings[1]);
    }
    
    public ManagementAccessServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ManagementAccessServiceConfiguration configuration) {
    	Parameters.assertNotNull(configuration);
        this.configuration = configuration;
    }
    
    public void resetHost(TransportAddress host) {
		hostStates.remove(host.getHost());
	}
    
    public void enforceAttemptLimit(TransportAddress client) {
    	ManagementAccessServiceConfiguration configuration = this.configuration;
    	if (client == null || configuration.getMaxAuthenticationAttempts() == null)
			return;
		
		String host = client.getHost();
		AttemptCounter state = getHostState(host);
		
		if (state.recordAttempt().isLimitExceeded(configuration.getMaxAuthenticationAttempts(), configuration.getMaxAuthenticationTimeout())) {
			hostStates.remove(host);
			applyRestoringTimeout(host, configuration);
		}
    }
    
    @Override
    protected void actualStart() throws Exception {
        logStart();
    }
    
    @Override
    protected void actualStop() {
    	logStop();
    }    

    private synchronized AttemptCounter getHostState(String host) {
    	AttemptCounter state = hostStates.get(host);
        if (state == null) {
        	state = new AttemptCounter();
            hostStates.put(host, state);
        }
        return state;
    }
    
    
    private void applyRestoringTimeout(String host, ManagementAccessServiceConfiguration configuration) {
		try {
			environment
				.blockHost(
					host,
					configuration.getRestoringTimeout() == null ? null
						: Time.millis(configuration.getRestoringTimeout())
				);
		} catch (Exception e) {
			logWarning(host, e);
		}
	}    
    
    private void logStart() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[2]);
    }

    private void logStop() {
        if (logger.isLoggable(Level.INFO))
            logger.log(Level.INFO, strings[3]);
    }

    private void logWarning(String host, Throwable scx) {
        if (logger.isLoggable(Level.WARNING))
            logger.log(Level.WARNING, String.format(strings[0], host), scx);
    }    

    private static final String[] strings;
    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '\u0015';
        int offset = -1;
        outer:
        while (true) {
            int key = 50;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 19;
                            break;
                        case 1:
                            mask = 4;
                            break;
                        case 2:
                            mask = 25;
                            break;
                        case 3:
                            mask = 116;
                            break;
                        case 4:
                            mask = 54;
                            break;
                        case 5:
                            mask = 13;
                            break;
                        default:
                            mask = 20;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += partLength) < packedLength) {
                            partLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        partLength = '"';
                        offset = -1;
                        break;
                }
                key = 115;
                offset++;
                part = packed.substring(offset, offset + partLength);
                stage = 0;
            }
        }
    }
}
