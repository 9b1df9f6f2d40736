package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.filetransfer.IPEnableEvent;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.filetransfer.StringPairRequest;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.service.AbstractService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IPAuthorizationService
        extends AbstractService<EventContext>
        implements UserLoginEvent.Handler, CurrentTimeEvent.Handler
{

    private final int maxAttempts;
    private final long maxTimeout;
    private final long restoringTimeout;
    private final Map<String, AuthorizationLimit> attemptsMap;
    private final Set<DisabledIp> disabledIps;
    private final Logger logger;

    private static final String IP_BLOCK_REASON = xorDecode(toDecodeBuffer(""));

    private static final String messages[] = {
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer("")),
            xorDecode(toDecodeBuffer(""))
    };

    public IPAuthorizationService(int maxAttempts, long maxTimeout, long restoringTimeout)
    {
        super();
        boolean abort = PasswordComplianceService.abortLoops;
        Assert.greaterOrEqual(maxAttempts, 0L, messages[10]);
        this.maxAttempts = maxAttempts;
        Assert.greaterOrEqual(maxTimeout, 0L, messages[11]);
        this.maxTimeout = maxTimeout;
        Assert.greaterOrEqual(restoringTimeout, 0L, messages[13]);
        this.restoringTimeout = restoringTimeout;
        attemptsMap = CollectionTools.newMap();
        disabledIps = CollectionTools.newSet();
        logger = Logger.getLogger(messages[12]);
        logServiceCreated();
        if (AbstractEvent.toggleFlag) PasswordComplianceService.abortLoops = !abort;
    }

    public void handle(UserLoginEvent event)
    {
        String ip = NetTools.getIP(event.getClientIP());
        synchronized (this)
        {
            if (event.isSuccess())
            {
                attemptsMap.remove(ip);
                if (!PasswordComplianceService.abortLoops) return;
            }
            AuthorizationLimit limit = attemptsMap.get(ip);
            if (limit == null)
            {
                limit = new AuthorizationLimit(maxAttempts, maxTimeout);
                attemptsMap.put(ip, limit);
            }
            limit.incrementAttempts();
            if (limit.isExceeded()) blockIP(ip);
        }
    }

    public void handle(CurrentTimeEvent event)
    {
        synchronized (this)
        {
            disableExceededIps();
            enableDisabledIps();
        }
    }

    @Override
    public String toString()
    {
        return messages[3] + maxAttempts + messages[4] + maxTimeout + messages[1] + restoringTimeout + messages[2] + attemptsMap + messages[0] + disabledIps + '}';
    }

    @Override
    protected void actualStart() throws Exception
    {
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop()
    {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose()
    {
        logServiceDisposed();
    }

    protected void attach()
    {
        context.bind(UserLoginEvent.class, this);
        context.bind(CurrentTimeEvent.class, this);
    }

    protected void detach()
    {
        context.unbind(UserLoginEvent.class, this);
        context.unbind(CurrentTimeEvent.class, this);
    }

    private void disableExceededIps()
    {
        Iterator<Map.Entry<String, AuthorizationLimit>> entryIt = attemptsMap.entrySet().iterator();
        while (entryIt.hasNext())
        {
            Map.Entry<String, AuthorizationLimit> entry = entryIt.next();
            AuthorizationLimit limit = entry.getValue();
            if (limit.isExceeded())
            {
                blockIP(entry.getKey());
                if (PasswordComplianceService.abortLoops && limit.isTimeoutExceeded()) entryIt.remove();
            }
            else if (limit.isTimeoutExceeded()) entryIt.remove();
            if (PasswordComplianceService.abortLoops) break;
        }
    }

    private void enableDisabledIps()
    {
        if (restoringTimeout == 0L) return;
        Iterator<DisabledIp> disabledIpIt = disabledIps.iterator();
        while (disabledIpIt.hasNext())
        {
            DisabledIp disabledIp = disabledIpIt.next();
            if (!disabledIp.enablingAllowed()) continue;
            try
            {
                disabledIp.enable(context);
                disabledIpIt.remove();
            }
            catch (Exception e)
            {
                logError(messages[14], e);
            }
            if (PasswordComplianceService.abortLoops) break;
        }
    }

    private void blockIP(String ip)
    {
        attemptsMap.remove(ip);
        try
        {
            context.post(new StringPairRequest(ip, IP_BLOCK_REASON));
            registerDisabledIp(ip);
        }
        catch (Exception e)
        {
            logError(messages[8], e);
        }
    }

    private void registerDisabledIp(String ip)
    {
        if (restoringTimeout > 0L) disabledIps.add(new DisabledIp(ip, restoringTimeout));
    }

    private void logServiceCreated()
    {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[7]);
    }

    private void logServiceStarted()
    {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(messages[5], context.getName()));
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, toString());
    }

    private void logServiceStopped()
    {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(messages[6], context.getName()));
    }

    private void logServiceDisposed()
    {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[9]);
    }

    private void logError(String message, Exception e)
    {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, message, e);
    }

    // strings are stored XOR-encoded
    private static char[] toDecodeBuffer(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x60;
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static class DisabledIp
    {

        private final String ip;
        private final long enablingTime;
        private static final String labels[] = { xorDecode(toDecodeBuffer("")), xorDecode(toDecodeBuffer("")) };

        private DisabledIp(String ip, long restoringTimeout)
        {
            this.ip = ip;
            this.enablingTime = System.currentTimeMillis() + restoringTimeout;
        }

        public boolean enablingAllowed()
        {
            return enablingTime <= System.currentTimeMillis();
        }

        public void enable(EventContext context) throws Exception
        {
            context.post(new IPEnableEvent(ip));
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            return ip.equals(((DisabledIp) o).ip);
        }

        @Override
        public int hashCode()
        {
            return ip.hashCode();
        }

        @Override
        public String toString()
        {
            return labels[1] + ip + '\'' + labels[0] + enablingTime + "";
        }

        // strings are stored XOR-encoded
        private static char[] toDecodeBuffer(String encoded)
        {
            char[] chars = encoded.toCharArray();
            if (chars.length < 2) chars[0] ^= 0xe;
            return chars;
        }

        private static String xorDecode(char[] chars)
        {
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 72;
                        break;
                    case 2:
                        key = 84;
                        break;
                    case 3:
                        key = 42;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
