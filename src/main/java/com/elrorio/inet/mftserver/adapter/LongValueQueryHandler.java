package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.Query;

public interface LongValueQueryHandler extends Query.HandlerBase {

    org.apache.lucene.search.Query handleNumeric(LongValueQuery longValueQuery) throws Exception;

}
