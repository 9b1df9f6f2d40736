package com.elrorio.ftpapplet;

import com.elrorio.inet.ssh.protocol.messages.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class EntryMerger 
{

    private com.elrorio.ftpapplet.config.XmlSiteStore writer;
    private HashMap<String, com.elrorio.ftpapplet.config.SiteProfile> sourceIndex;
    private HashMap<String, com.elrorio.ftpapplet.config.SiteProfile> targetIndex;
    private HashMap<String, com.elrorio.ftpapplet.config.SiteProfile> mergedIndex;

    private Vector sourceEntries = null;
    private Vector targetEntries = null;
    
    /** Creates a new instance of EntryMerger */
    public EntryMerger(com.elrorio.ftpapplet.config.XmlSiteStore parserA, com.elrorio.ftpapplet.config.XmlSiteStore parserB)
    {
        sourceEntries = parserA.getNodes();
        sourceIndex = new HashMap<String, com.elrorio.ftpapplet.config.SiteProfile>();
        String[] strs = ActivationResult.getCache();
        
        int i = 0;
        while(i < sourceEntries.size())
        {
            com.elrorio.ftpapplet.config.SiteProfile n = (com.elrorio.ftpapplet.config.SiteProfile)sourceEntries.get(i);
            sourceIndex.put(n.getName(), n);
            ++i;
            if(strs == null){
                Message.setInitialized(Message.getInitialized());
                break;
            }
        }
        
        targetEntries = parserB.getNodes();
        targetIndex = new HashMap<String, com.elrorio.ftpapplet.config.SiteProfile>();
        
        int j = 0;
        while(j < targetEntries.size())
        {
            com.elrorio.ftpapplet.config.SiteProfile n = (com.elrorio.ftpapplet.config.SiteProfile)targetEntries.get(j);
            targetIndex.put(n.getName(), n);
            ++j;
            
            if(strs == null){
                break;
            }
        }
        mergedIndex = new HashMap<String, com.elrorio.ftpapplet.config.SiteProfile>();
        this.writer = parserB;
    }

    public com.elrorio.ftpapplet.config.XmlSiteStore merge() throws Exception
    {
        mergedIndex.putAll(sourceIndex);
        String[] strs = ActivationResult.getCache();
        com.elrorio.ftpapplet.config.SiteProfile n;

        int k = 0;
        while(k < targetEntries.size())
        {
            n = (com.elrorio.ftpapplet.config.SiteProfile)targetEntries.get(k);
            try
            {
                if(!mergedIndex.containsKey(n.getName()))
                {
                    mergedIndex.put(n.getName(), n);
                }
            }
            catch(Exception e)
            {
                throw unwrap(e);
            }

            ++k;
            if(strs == null){
                break;
            }
        }
        
        Vector merged = new Vector();
        
        for(com.elrorio.ftpapplet.config.SiteProfile node : mergedIndex.values())
        {
            merged.add(node);
            if(strs == null)
            {
                break;
            }
        }
        
        writer.clearEntries();
        writer.setEntries(merged);
        
        int l = 0;
        while(l < merged.size())
        {
            writer.addNode((com.elrorio.ftpapplet.config.SiteProfile)merged.get(l));
            writer.removeNode((com.elrorio.ftpapplet.config.SiteProfile)merged.get(l));
            l++;
            if(strs == null)
            {
                break;
            }
        }
        
        try
        {
            writer.writeFile();
            
            if(hasChanges()){
                LicenseManager.uploadLicenseFile(writer.getFile());
            }
        }
        catch(Exception e){
            throw unwrap(e);
        }
        
        try
        {
            if (!Message.getInitialized()) {
                ActivationResult.setCache(new String[3]);
            }
            return writer;
        }
        catch(Exception e)
        {
                throw unwrap(e);
        }

    }
    
    public boolean hasChanges()
    {
        String[] strs = ActivationResult.getCache();
        if(mergedIndex.size() != targetIndex.size())
        {
            return true;
        }

        Iterator iter = mergedIndex.keySet().iterator();
        while(iter.hasNext())
        {
            String key = (String)iter.next();
            com.elrorio.ftpapplet.config.SiteProfile n1 = (com.elrorio.ftpapplet.config.SiteProfile)mergedIndex.get(key);
            com.elrorio.ftpapplet.config.SiteProfile n2 = (com.elrorio.ftpapplet.config.SiteProfile)targetIndex.get(key);
            
            if(n1.hashCode() != n2.hashCode())
            {
                return true;
            }

            if(strs == null){
                break;
            }
        }
        
        return false;

    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
