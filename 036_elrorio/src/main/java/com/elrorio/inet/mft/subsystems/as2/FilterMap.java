package com.elrorio.inet.mft.subsystems.as2;

import java.util.HashMap;

final class FilterMap extends HashMap<AS2Column, MessageFilter> {

    FilterMap() {
        put(AS2Column.TYPE, new TypeFilter(this));
        put(AS2Column.DIRECTION, new DirectionFilter(this));
        put(AS2Column.MESSAGE_ID, new MessageIdFilter(this));
        put(AS2Column.SENDER, new SenderFilter(this));
        put(AS2Column.RECIPIENT, new RecipientFilter(this));
        put(AS2Column.FILENAME, new FilenameFilter2(this));
        put(AS2Column.STATUS, new StatusFilter(this));
        put(AS2Column.USERNAME, new UsernameFilter(this));
        put(AS2Column.TRADING_PARTNER, new TradingPartnerFilter(this));
        put(AS2Column.RECEIPT_TYPE, new ReceiptTypeFilter(this));
    }
}
