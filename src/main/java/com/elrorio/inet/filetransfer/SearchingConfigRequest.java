package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SearchingConfigRequest implements Request<SearchingConfigRequestHandler> {

    private SearchingServiceConfiguration configuration;

    public boolean accept(SearchingConfigRequestHandler handler, EventContext ctx) throws RequestException {
        handler.handleSearchingConfig(this, ctx);

        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    @Override
    public String toString() {
        return prefix + configuration + '}';
    }

    private static final String prefix = decode(
            decode(
                    ""
            )
    );
    
    // XOR-decodes an obfuscated string constant
    private static String decode(char[] chars) {
        for(int i = 0, length = chars.length;i<length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 83;
                    break;
                case 4:
                    key = 39;
                    break;
                default:
                    key = 0;
                    break;
            }
            chars[i] = (char) (chars[i]^key);
        }
        return new String(chars).intern();
    }
    
    private static char[] decode(String string) {
        char[] chars = string.toCharArray();
        if(chars.length<2) {
            chars[0] = (char) (chars[0]^39);
        }
        return chars;
    }
}
