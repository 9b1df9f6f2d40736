package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Pair;

import java.util.Comparator;
import java.util.HashMap;

final class OftpMessageStore2 extends HashMap<Pair<OftpMessageField, SortOrder>,Comparator<OftpMessageInfo>> {

    OftpMessageStore2() {
        put(Pair.of(OftpMessageField.ID, SortOrder.ASC), new OftpMessageIdComparator2(this));
        put(Pair.of(OftpMessageField.ID, SortOrder.DESC), new OftpMessageIdComparator(this));
        put(Pair.of(OftpMessageField.DATE, SortOrder.ASC), new MessageDateComparator(this));
        put(Pair.of(OftpMessageField.DATE, SortOrder.DESC), new MessageDateComparator2(this));
        put(Pair.of(OftpMessageField.TYPE, SortOrder.ASC), new TypeAscendingComparator(this));
        put(Pair.of(OftpMessageField.TYPE, SortOrder.DESC), new TypeComparator(this));
        put(Pair.of(OftpMessageField.DIRECTION, SortOrder.ASC), new MessageDirectionComparator(this));
        put(Pair.of(OftpMessageField.DIRECTION, SortOrder.DESC), new DirectionDescendingComparator(this));
        put(Pair.of(OftpMessageField.ORIGINATOR, SortOrder.ASC), new OriginatorComparator(this));
        put(Pair.of(OftpMessageField.ORIGINATOR, SortOrder.DESC), new OftpOriginatorDescComparator(this));
        put(Pair.of(OftpMessageField.DESTINATION, SortOrder.ASC), new OftpDestinationComparator(this));
        put(Pair.of(OftpMessageField.DESTINATION, SortOrder.DESC), new DestinationComparator(this));
        put(Pair.of(OftpMessageField.FILENAME, SortOrder.ASC), new FilenameComparator(this));
        put(Pair.of(OftpMessageField.FILENAME, SortOrder.DESC), new OftpMessageFilenameComparator(this));
        put(Pair.of(OftpMessageField.FILE_DATE, SortOrder.ASC), new FileDateComparator(this));
        put(Pair.of(OftpMessageField.FILE_DATE, SortOrder.DESC), new OftpMessageDateComparator(this));
        put(Pair.of(OftpMessageField.USERNAME, SortOrder.ASC), new OftpUsernameComparator(this));
        put(Pair.of(OftpMessageField.USERNAME, SortOrder.DESC), new UsernameDescendingComparator(this));
        put(Pair.of(OftpMessageField.TRADING_PARTNER, SortOrder.ASC), new TradingPartnerComparator(this));
        put(Pair.of(OftpMessageField.TRADING_PARTNER, SortOrder.DESC), new TradingPartnerComparator2(this));
        put(Pair.of(OftpMessageField.STATUS, SortOrder.ASC), new StatusAscendingComparator(this));
        put(Pair.of(OftpMessageField.STATUS, SortOrder.DESC), new StatusDescendingComparator(this));
    }
}
