package com.elrorio.inet;

import com.elrorio.inet.a.JobInsertRequest;

public class JobInsertService extends JobOperationBase {
    @Override
    public String buildRequest(Object request) {
        JobInsertRequest cJobInsertRequest = (JobInsertRequest) request;
        String response;
        response = formatRequest(
                new JobInsertRequest(
                        cJobInsertRequest.id,
                        cJobInsertRequest.startdate,
                        cJobInsertRequest.fromtime,
                        cJobInsertRequest.untiltime,
                        cJobInsertRequest.riskfromtime,
                        cJobInsertRequest.riskuntiltime,
                        cJobInsertRequest.breachfromtime,
                        cJobInsertRequest.breachuntiltime,
                        cJobInsertRequest.critical,
                        convertParameters(cJobInsertRequest.params),
                        convertParameters(cJobInsertRequest.vars),
                        cJobInsertRequest.deps,
                        cJobInsertRequest.usejobtz,
                        cJobInsertRequest.waitop
                )
                , insertOperation, false
        );
        return response;

    }

    @Override
    public <T> T parseResponse(String response) {
        throw new UnsupportedOperationException();
    }

    private static final String insertOperation;

    static {
        insertOperation = decode("", 29);
    }

    // Removes the XOR mask from an embedded string
    private static String decode(String data, int seed) {
        char[] chars = data.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 33;
            case 1:
                return 34;
            case 2:
                return 118;
            case 3:
                return 79;
            case 4:
                return 64;
            case 5:
                return 26;
            default:
                return 70;
        }
    }
}
