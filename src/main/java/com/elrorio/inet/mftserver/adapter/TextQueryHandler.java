package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.Query;

public interface TextQueryHandler extends Query.HandlerBase {

    org.apache.lucene.search.Query handleText(TextQuery textQuery) throws Exception;

}
