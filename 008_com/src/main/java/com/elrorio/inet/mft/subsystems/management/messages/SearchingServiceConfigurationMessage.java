package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;

public class SearchingServiceConfigurationMessage implements Message<SearchingServiceConfigurationMessage.Handler> {

    private SearchingServiceConfiguration configuration;
    private static final String text = decryptString(prepareKey(""));


    public SearchingServiceConfigurationMessage(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;

    }

    public SearchingServiceConfigurationMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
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
        return text +
                configuration +
                '}';
    }


    public interface Handler extends Message.HandlerBase {
        void handle(SearchingServiceConfigurationMessage message, ManagementConnection connection);
    }

    private static char[] prepareKey(String key) {
        char[] keyString = key.toCharArray();
        if (keyString.length < 2) {
            keyString[0] ^= 31;
        }
        return keyString;
    }

    private static String decryptString(char[] keyString) {
        for (int i = 0, keyStringLength = keyString.length; i < keyStringLength; i++) {
            keyString[i] ^= i % 5 == 0 ? 103 : i % 5 == 1 ? 44 : i % 5 == 2 ? 35 : i % 5 == 3 ? 38 : 31;
        }
        return new String(keyString).intern();
    }
}
