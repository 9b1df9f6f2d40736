package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SearchingConfigurationRequest implements Request<SearchingConfigurationHandler> {
    private SearchingServiceConfiguration searchingServiceConfiguration;
    private static final String prefix;

    static {
        prefix = decodeText(xorChars(""));
    }

    public SearchingConfigurationRequest() {
    }

    public boolean accept(SearchingConfigurationHandler h, EventContext ctx) throws RequestException {
        h.handle(this, ctx);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public SearchingServiceConfiguration getSearchingServiceConfiguration() {
        return this.searchingServiceConfiguration;
    }

    public void setSearchingServiceConfiguration(SearchingServiceConfiguration searchingServiceConfiguration) {
        Assert.notNull(searchingServiceConfiguration);
        this.searchingServiceConfiguration = searchingServiceConfiguration;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(this.searchingServiceConfiguration);
        sb.append('}');
        return sb.toString();
    }

    // First step of decoding an obfuscated string constant.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length<2)chars[0]^=0x3F;
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeText(char[] chars) {
        for(int i = 0; chars.length>i; i++)switch(i%5){default:chars[i] = (char)((chars[i]^0x3F));continue;case 0:chars[i] = (char)((chars[i]^0x36));continue;case 1:chars[i] = (char)((chars[i]^0x33));continue;case 2:chars[i] = (char)((chars[i]^0x6C));continue;case 3:chars[i] = (char)((chars[i]^0x5F));break;
        }
        String s = new String(chars);
        return s.intern();
    }
}
