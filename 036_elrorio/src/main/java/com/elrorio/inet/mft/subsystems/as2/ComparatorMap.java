package com.elrorio.inet.mft.subsystems.as2;

import com.elrorio.util.Pair;

import java.util.Comparator;
import java.util.HashMap;

final class ComparatorMap extends HashMap<Pair<AS2Column, SortDirection>, Comparator<AS2MessageInfo>> {

    ComparatorMap() {
        put(Pair.of(AS2Column.DATE, SortDirection.ASC), new DateAscComparator(this));
        put(Pair.of(AS2Column.DATE, SortDirection.DESC), new DateDescComparator(this));
        put(Pair.of(AS2Column.TYPE, SortDirection.ASC), new TypeAscComparator(this));
        put(Pair.of(AS2Column.TYPE, SortDirection.DESC), new MessageTypeComparator(this));
        put(Pair.of(AS2Column.DIRECTION, SortDirection.ASC), new DirectionAscComparator(this));
        put(Pair.of(AS2Column.DIRECTION, SortDirection.DESC), new DirectionDescComparator(this));
        put(Pair.of(AS2Column.MESSAGE_ID, SortDirection.ASC), new MessageIdAscComparator(this));
        put(Pair.of(AS2Column.MESSAGE_ID, SortDirection.DESC), new MessageIdDescComparator(this));
        put(Pair.of(AS2Column.SENDER, SortDirection.ASC), new SenderAscComparator(this));
        put(Pair.of(AS2Column.SENDER, SortDirection.DESC), new SenderDescComparator(this));
        put(Pair.of(AS2Column.RECIPIENT, SortDirection.ASC), new RecipientAscComparator(this));
        put(Pair.of(AS2Column.RECIPIENT, SortDirection.DESC), new RecipientDescComparator(this));
        put(Pair.of(AS2Column.FILENAME, SortDirection.ASC), new FilenameAscComparator(this));
        put(Pair.of(AS2Column.FILENAME, SortDirection.DESC), new FilenameDescComparator(this));
        put(Pair.of(AS2Column.USERNAME, SortDirection.ASC), new UsernameAscComparator(this));
        put(Pair.of(AS2Column.USERNAME, SortDirection.DESC), new UsernameDescComparator(this));
        put(Pair.of(AS2Column.TRADING_PARTNER, SortDirection.ASC), new TradingPartnerAscComparator(this));
        put(Pair.of(AS2Column.TRADING_PARTNER, SortDirection.DESC), new TradingPartnerDescComparator(this));
        put(Pair.of(AS2Column.STATUS, SortDirection.ASC), new StatusAscComparator(this));
        put(Pair.of(AS2Column.STATUS, SortDirection.DESC), new StatusDescComparator(this));
        put(Pair.of(AS2Column.RECEIPT_TYPE, SortDirection.ASC), new ReceiptTypeAscComparator(this));
        put(Pair.of(AS2Column.RECEIPT_TYPE, SortDirection.DESC), new ReceiptTypeDescComparator(this));
    }

}
