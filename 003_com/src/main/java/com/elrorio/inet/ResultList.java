package com.elrorio.inet;

import com.elrorio.inet.ftp3.BaseMessage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/** Name list message read together with a correlation ID.
  */
public class ResultList extends NameListMessage {

    //~ Constructors -----------------------------------------------------------------------------------------------

    public static BaseMessage readFrom(InputStream in, String charset) throws IOException {
        int flag = ParseState.flag;
        long corr = UInt32.readValue(in);
        List entries = new ArrayList();
        for (int len = UInt32.readInt(in), i = 0; i < len; i++) {
            entries.add(NameValueEntry.read(in, charset));
            if (flag != 0) {
                break;
            }
        }

        ResultList list = new ResultList(entries);
        list.setCorrelationId(corr);

        return list;
    }

    /** Name/value pair list with a correlation ID.
      * @param contents The name/value pairs in this list.
      */
    public ResultList(List contents) {
        super(contents);
    }
}
