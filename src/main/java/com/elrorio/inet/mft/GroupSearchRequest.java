package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Collection;

public class GroupSearchRequest implements Request<SearchRequestHandler> {

    private  final String name;
    private  final String path;
    private  final Collection<Group> groups;
    private  final Query query;
    private  Collection<String> names;

    public  GroupSearchRequest(String name, String path, Collection<Group> groups, Query query) {
        Assert.notNull(name);

        this.name = name;
        Assert.notNull(path);

        this.path = path;
        Assert.notNull(groups);

        this.groups = groups;
        Assert.notNull(query);

        this.query = query;
    }

    public boolean accept(SearchRequestHandler searchRequestHandler, EventContext context) throws RequestException {
        searchRequestHandler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public Collection<Group> getGroups() {
        return groups;
    }

    public Query getQuery() {
        return query;
    }

    public Collection<String> getNames() {
        return names;
    }

    public void setNames(Collection<String> names) {
        Assert.notNull(names);

        this.names = names;
    }

    /**
     * Returns a string representation of the object.
     */
    @Override
    public String toString() {
        return strings[3] + name + '\'' + strings[1] + path + '\'' + strings[4] + this.groups
                + strings[2] + query + strings[0]
                + names + '}';
    }



    private static final String[] strings = { decode(decodeChars("")), decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars("")),
            decode(decodeChars(""))
    };

    private static char[] decodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 'v';
        }
        return arr;
    }

    private static String decode(char[] chars) {
        char[] temp = chars;
        for (int i = 0, s = temp.length; i < s; i++) {
            temp[i] ^= getLetter(i % 5);
        }
        return new String(temp).intern();

    }

    private static char getLetter(int index) {
        switch (index) {
            case 0:
                return 124;
            case 1:
                return (char) 14;
            case 2:
                return 60;
            case 3:
                return (char) 57;
        }
        return (char) 118;
    }



}
