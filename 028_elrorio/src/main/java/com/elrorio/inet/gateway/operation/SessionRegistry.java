package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.synchronizer.operation.administrator.AdministratorSessionSummary;
import com.elrorio.util.AlreadyExistsException;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Registry;
import com.elrorio.util.OperationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SessionRegistry implements Registry {

    private final Map<String, AdministratorSession> sessions;
    private static String labels[];

    public SessionRegistry() {
        sessions = new HashMap<>();
    }

    
    public synchronized List<AdministratorSessionSummary> getSummaries() {
        List summaries = new ArrayList(sessions.size());
        boolean flag = AdministratorSession.isInitialized();
        for (Iterator<AdministratorSession> iterator = sessions.values().iterator(); iterator.hasNext();) {
            AdministratorSession session = iterator.next();
            AdministratorSessionSummary summary = session.getSummary();
            if (!flag) 
                return summaries;
            summaries.add(summary);
            if(!flag) break;
        }
        return summaries;
    }

    public synchronized Collection<AdministratorSession> getSessions() {
        return new ArrayList<>(sessions.values());
    }

    public synchronized AdministratorSession getSession(String administratorId) throws OperationException {
        AdministratorSession session = sessions.get(administratorId);
        try {
            if (session == null) {
                String message = String.format(labels[1], administratorId);
                throw new NotFoundException(message);
            } else {
                return session;
            }
        } catch (OperationException e)  {
            throw unwrap(e);
        }
        
    }

    public synchronized void register(AdministratorSession session)  throws OperationException {
        try {
            if (sessions.containsKey(session.getId())) {
                String message = String.format(labels[0], session.getId());
                throw new AlreadyExistsException(message);
            }
            sessions.put(session.getId(), session);           
        } catch (OperationException e)  {
            throw unwrap(e);
        }

        
    }

    public synchronized boolean unregister(String administratorId) {
        return sessions.remove(administratorId) != null;
    }

    public synchronized void clear() {
        sessions.clear();
    }






    private static OperationException unwrap(OperationException e) {
        return e;
    }








    static {
        String labels[] = new String[2];
        int labelIndex = 0;
        String label = "";
        int block = label.length();
        char firstChar = '*';
        int i = -1;
        int key = 5;
        do {
            String s1 = label.substring(++i, i + firstChar);
            char ac1[] = s1.toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 37;
                        break;

                    case 1:
                        mask = 101;
                        break;

                    case 2:
                        mask = 3;
                        break;

                    case 3:
                        mask = 92;
                        break;

                    case 4:
                        mask = 24;
                        break;

                    case 5:
                        mask = 47;
                        break;

                    default:
                        mask = 81;
                        break;
                }
                ac1[charIndex] = (char) (ac1[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < ac1.length);

            labels[labelIndex++] = (new String(ac1)).intern();
            if ((i += firstChar) < block)
                firstChar = label.charAt(i);
            else
                break;
        } while (true);
        SessionRegistry.labels = labels;
    }

}
