package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.Group;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class SearchRequest implements Request<SearchRequestHandler> {

    private final String path;
    private final String filter;
    private final Collection<Group> groups;
    private final Query query;
    private Collection<String> results;

    public SearchRequest(String path, String filter, Collection<Group> groups, Query query) {
        Assert.notNull(path);
        this.path = path;
        Assert.notNull(filter);
        this.filter = filter;
        Assert.notNull(groups);
        this.groups = groups;
        Assert.notNull(query);
        this.query = query;
    }

    public boolean accept(SearchRequestHandler handler, EventContext context) throws RequestException {
        handler.handle6(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getPath() {
        return path;
    }

    public String getFilter() {
        return filter;
    }

    public Collection<Group> getGroups() {
        return groups;
    }

    public Query getQuery() {
        return query;
    }

    public Collection<String> getResults() {
        return results;
    }

    public void setResults(Collection<String> value) {
        Assert.notNull(value);
        results = value;
    }

    public String toString() {
        return strings[0] + path + '\'' + strings[1] + filter + '\'' + strings[3] + groups + strings[2] + query
                + strings[4] + results + '}';
    }

    private static final String strings[] = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x4f;
        return ac;
    }

    private static String decodeString(char ac[]) {
        char ac1[] = ac;
        int i = ac.length;
        for (int j = 0; i > j; j++) {
            char c = ac1[j];
            int k;
            switch (j % 5) {
                default:
                    k = 79;
                    break;

                case 1:
                    k = 102;
                    break;

                case 2:
                    k = 93;
                    break;

                case 3:
                    k = 108;
                    break;

                case 0:
                    k = 44;
                    break;
            }
            ac1[j] = (char) (c ^ k);
        }

        return (new String(ac1)).intern();
    }

}
