package com.elrorio.inet.mft;

import com.elrorio.util.ConsumableEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.NotHandledException;
import com.elrorio.util.Parameters;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NamedMapElement implements ConsumableEvent<NamedMapVisitor> {

    //region fields
    public final String name;
    public final String key;
    private Map<String, Integer> entries;
    //endregion

    public NamedMapElement(String name, String key) {
        super();

        Parameters.assertNotNull(name);
        this.name = name;

        Parameters.assertNotNull(key);
        this.key = key;

        entries = Collections.emptyMap();
    }

    @Override
    public boolean accept(NamedMapVisitor visitor, EventContext context) throws EventException {
        visitor.visit(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws EventException {
        throw new NotHandledException(this);
    }
    
    //region getters
    public Map<String, Integer> getEntries() {
        return entries;
    }
    //endregion

    //region setters
    public void setEntries(Map<String, Integer> entries) {
        this.entries = new HashMap<>(entries);
    }
    //endregion

}
