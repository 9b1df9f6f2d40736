package com.elrorio.inet;

import com.elrorio.inet.job.JobInsertRequest;
import com.elrorio.util.Parameters;

/**
 * Builds job insert requests.
 */
public class JobInsertHandler extends BaseJobHandler {
    private static final String insertCommand;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // XOR-decodes the encoded constant; the first character is always processed
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 110;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (44 ^ mask));
            i++;
        } while (i < chars.length);
        insertCommand = new String(chars).intern();
    }

    @Override
    public String execute(Object where) {
        boolean flag = BaseJobHandler.isFlagSet();
        JobInsertRequest jobRequest = (JobInsertRequest)where;
        String s = buildRequest(new JobInsertRequest(jobRequest.id, jobRequest.startdate, jobRequest.fromtime, jobRequest.untiltime, jobRequest.riskfromtime, jobRequest.riskuntiltime, jobRequest.breachfromtime, jobRequest.breachuntiltime, jobRequest.critical, formatParams(jobRequest.params), formatParams(jobRequest.vars), jobRequest.deps, jobRequest.usejobtz, jobRequest.waitop), insertCommand, false);
        if (Parameters.getState() == null) {
            return s;
        }
        BaseJobHandler.setFlag(!flag);
        return s;
    }

    @Override
    public <T> T parseResult(String response) {
        throw new UnsupportedOperationException();
    }
}
