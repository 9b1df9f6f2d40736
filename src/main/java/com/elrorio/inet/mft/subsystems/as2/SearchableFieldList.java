package com.elrorio.inet.mft.subsystems.as2;

import java.util.ArrayList;
import java.util.Arrays;

final class SearchableFieldList extends ArrayList<AS2Column> {

    SearchableFieldList() {
        addAll(Arrays.asList(AS2Column.values()));
        remove(AS2Column.DATE);
        remove(AS2Column.TYPE);
        remove(AS2Column.DIRECTION);
        remove(AS2Column.STATUS);
        remove(AS2Column.RECEIPT_TYPE);
    }

}
