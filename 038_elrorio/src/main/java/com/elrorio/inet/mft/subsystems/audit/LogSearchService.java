package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogSearch;
import com.elrorio.inet.mft.events.LogSearchCompletedEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadFactories;
import com.elrorio.util.service.AbstractService;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogSearchService extends AbstractService<EventContext>
        implements AuditListener
{

    private final AuditService store;
    private final Map<String, SearchTask> searches;
    private final Logger logger;

    private ExecutorService executor;

    public LogSearchService(AuditService auditService)
    {
        Parameters.assertNotNull(auditService);

        this.store = auditService;

        searches = new ConcurrentHashMap();

        logger = Logger.getLogger(strings[3]);
    }

    public void startSearch(String s) throws Exception
    {
        if (!searches.containsKey(s))
        {
            LogSearch logSearch = store.getSearch(context.getName(), s);

            logSearch.reset();

            store.putSearch(context.getName(), logSearch);
            store.exportSearch(context.getName(), logSearch.getName());

            submitSearch(logSearch);
        }
    }

    public void cancelSearch(String s)
    {
        SearchTask task = searches.remove(s);
        if (task != null)
        {
            task.cancel();
        }
    }

    public void stopSearches()
    {
        try
        {
            store.removeAllSearches(context.getName());
        }
        catch (Exception e)
        {
            logWarning(strings[4], e);
        }
    }

    @Override
    public void onSearchUpdated(SearchTask searchTask, LogSearch logSearch)
    {
        if (searches.containsKey(logSearch.getName()))
        {
            try
            {
                store.putSearch(context.getName(), logSearch);
            }
            catch (Exception e)
            {
                logWarning(strings[0], e);
            }
        }
    }

    @Override
    public void onSearchFinished(SearchTask searchTask, LogSearch logSearch)
    {
        if (searches.remove(logSearch.getName()) != null)
        {
            try
            {
                store.putSearch(context.getName(), logSearch);

                context.post(new LogSearchCompletedEvent(context.getName(), logSearch, true));
            }
            catch (Exception e)
            {
                logWarning(strings[1], e);
            }
        }
    }

    @Override
    public void onSearchAborted(SearchTask searchTask, LogSearch logSearch)
    {
        if (searches.remove(logSearch.getName()) != null)
        {
            try
            {
                store.putSearch(context.getName(), logSearch);

                context.post(new LogSearchCompletedEvent(context.getName(), logSearch, false));
            }
            catch (Exception e)
            {
                logWarning(strings[1], e);
            }
        }
    }

    @Override
    public void onSearchError(SearchTask searchTask, LogSearch logSearch, Throwable throwable)
    {
        if (searches.remove(logSearch.getName()) != null)
        {
            try
            {
                store.putSearch(context.getName(), logSearch);

                context.post(new LogSearchCompletedEvent(context.getName(), logSearch, false));
            }
            catch (Exception e)
            {
                logWarning(strings[1], e);
            }
        }
    }

    @Override
    protected void actualStart() throws Exception
    {
        executor = Executors.newSingleThreadExecutor(ThreadFactories.named(strings[2]));
    }

    @Override
    protected void actualStop()
    {
        cancelAll();

        executor.shutdown();
    }

    private void submitSearch(LogSearch logSearch)
    {
        SearchTask task = new SearchTask(this, context, logSearch, store);

        searches.put(logSearch.getName(), task);

        executor.submit(task);
    }

    private void cancelAll()
    {
        boolean disabled = AuditEventLogger.isEnabled();
        for(SearchTask task: new ArrayList<SearchTask>(searches.values()))
        {
            task.cancel();

            if(!disabled)
            {
                return;
            }
        }

        searches.clear();
    }

    private void logWarning(String message, Throwable e)
    {
        if(logger.isLoggable(Level.WARNING))
        {
            logger.log(Level.WARNING, message, e);
        }
    }

    private static final String[] strings;
    static {
        strings = $initialize_strings();
    }

    // Decodes the obfuscated string table, stored in two parts with different keys.
    private static String[] $initialize_strings() {

        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int blockLength = 24;
        int offset = -1;
        int key = 125;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + blockLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 15;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            offset += blockLength;
            if (offset < dataLength) {
                blockLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                return decoded;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            blockLength = 39;
            offset = -1;
            key = 2;
        }
    }
}
