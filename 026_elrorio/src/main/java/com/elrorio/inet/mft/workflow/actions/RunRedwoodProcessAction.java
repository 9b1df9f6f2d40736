package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.RedwoodClient;
import com.elrorio.inet.redwood.ProcessStatus;
import com.elrorio.inet.redwood.ProcessSubmitData;
import com.elrorio.inet.redwood.ProcessSummary;
import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.ssl.SslContextFactory;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.PropertySheet;

import javax.net.ssl.HttpsURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class RunRedwoodProcessAction extends AbstractAction implements InterruptibleAction {

    private static final String[] strings = new String[25];

    static {
        int count = decodeStrings(strings, 0, "", '\u000b', 2);
        decodeStrings(strings, count, "", '\u0007', 83);
    }

    private static final String DESCRIPTION = strings[22];
    private static final PropertyDescriptor[] DESCRIPTORS;

    static {
        DESCRIPTORS = new PropertyDescriptor[]{
                new PropertyDescriptor(strings[18], new PartnerField(strings[12]), true, false, strings[15]),
                new PropertyDescriptor(strings[23], new ProcessField(), true, false, strings[11]),
                new PropertyDescriptor(strings[20], new ProcessDescriptionField(), true, false, strings[11]),
                new PropertyDescriptor(strings[14], new ProcessQueueField(), true, false, strings[11]),

                new PropertyDescriptor(strings[0], new StringField(), false, false, strings[11]),
                new PropertyDescriptor(strings[2], new StringField(), false, false, strings[11]),
                new PropertyDescriptor(strings[13], new StringField(), false, false, strings[11]),
                new PropertyDescriptor(strings[3], new BooleanField(false), false, false, strings[11]),
                new PropertyDescriptor(strings[10], new BooleanField(false), false, false, strings[11]),
                new PropertyDescriptor(strings[17], new BooleanField(false), false, false, strings[11]),
                new PropertyDescriptor(strings[19], new ProcessParametersField(), false, false, strings[11]),

                ACTION_PRIORITY_DESCRIPTOR, TRIGGER_ERROR_MESSAGE_DESCRIPTOR, LOG_ACTION_DESCRIPTOR
        };
    }

    private String partner;
    private String process;

    private String description;
    private String queue;
    private String submitFrame;
    private String timeWindow;
    private String startTime;

    private boolean holdOnSubmit;
    private boolean awaitCompletion;
    private boolean interruptProcessOnTriggerKill;

    private Map parameters;

    private volatile boolean interrupted;

    public RunRedwoodProcessAction() {
        super(strings[8]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[5];
    }

    public void setPartner(String partner) {
        Parameters.assertNotNull(partner);
        this.partner = partner;
    }

    public void setProcess(String process) {
        Parameters.assertNotNull(process);
        this.process = process;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setQueue(String queue) {
        this.queue = queue;
    }

    public void setSubmitFrame(String submitFrame) {
        this.submitFrame = submitFrame;
    }

    public void setTimeWindow(String timeWindow) {
        this.timeWindow = timeWindow;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setHoldOnSubmit(boolean holdOnSubmit) {
        this.holdOnSubmit = holdOnSubmit;
    }

    public void setAwaitCompletion(boolean awaitCompletion) {
        this.awaitCompletion = awaitCompletion;
    }

    public void setInterruptProcessOnTriggerKill(boolean interruptProcessOnTriggerKill) {
        this.interruptProcessOnTriggerKill = interruptProcessOnTriggerKill;
    }

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    public void interrupt() {
        this.interrupted = true;
    }

    public void reset() {
        this.interrupted = false;
    }

    @Override
    protected void execute() throws Exception {
        RedwoodClient client = clientFor(domain.tradingPartner(partner));
        ProcessStatus processStatus = client.submitProcess(
                process,
                new ProcessSubmitData(description, queue, submitFrame, timeWindow, startTime, holdOnSubmit, parameters(client))
        );
        if (awaitCompletion) {
            awaitCompletion(client, processStatus);
        }
        this.result = processStatus.jobId;
        this.resultMessage = String.format(strings[24], process, processStatus.jobId);
    }

    private RedwoodClient clientFor(TradingPartner partner) throws Exception {
        URL url = new URL(partner.getUrl());
        return new RedwoodClient(
                new TransportAddress(url.getHost(), url.getPort()),
                Time.millis(partner.getConnectionTimeout()),
                SslContextFactory.defaultContext().getSocketFactory(),
                HttpsURLConnection.getDefaultHostnameVerifier(),
                url.getPath(),
                partner.getUsername(),
                Logger.getLogger("")
        );
    }

    private ProcessSubmitData.Parameter[] parameters(RedwoodClient client) throws Exception {
        ProcessSummary summary = processSummary(client);
        return submitParametersFor(summary, parameters);
    }

    private ProcessSubmitData.Parameter[] submitParametersFor(ProcessSummary summary, Map<String, Object> parameters) {
        List<ProcessSubmitData.Parameter> result = new ArrayList<>();
        for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
            if (parameter.getValue() == null) {
                continue;
            }
            result.add(
                    summary.parameterFor(parameter.getKey()).parameterFor(parameter.getValue())
            );
        }
        return result.toArray(new ProcessSubmitData.Parameter[0]);
    }

    private ProcessSummary processSummary(RedwoodClient client) throws Exception {
        for (ProcessSummary summary : client.processSummaries()) {
            if (summary.fullName().equals(process)) {
                return summary;
            }
        }
        throw new IllegalArgumentException(String.format(strings[1], process));
    }

    private void awaitCompletion(RedwoodClient client, ProcessStatus status) throws Exception {
        String jobId = status.jobId;
        while (!processCompleted(status) && !interrupted) {
            Time.seconds(1L).sleepSafe();
            status = client.statusOf(jobId);
        }

        if (!processCompleted(status) && interrupted && interruptProcessOnTriggerKill) {
            interruptProcess(client, jobId);
        }
    }

    private boolean processCompleted(ProcessStatus status) throws Exception {
        String processStatus = status.status != null ? status.status.toUpperCase() : strings[21];
        if (strings[16].equals(processStatus)) {
            return true;
        } else if (strings[9].equals(processStatus)
                || strings[4].equals(processStatus)) {
            throw new Exception(String.format(strings[6], process, status.status));
        } else if (strings[7].equals(processStatus)) {
            throw new Exception(String.format(strings[6], process, status.status));
        } else {
            return false;
        }
    }

    private void interruptProcess(RedwoodClient client, String jobId) {
        try {
            client.interruptProcess(jobId);
        } catch (Exception ex) {
            // interrupting the remote job is best effort
        }
    }

    // Each packed entry is a length char followed by that many chars, masked with the key and a 7-step pattern
    private static int decodeStrings(String[] target, int index, String packed, char firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ maskFor(i)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static int maskFor(int position) {
        switch (position % 7) {
            case 0:
                return 21;
            case 1:
                return 67;
            case 2:
                return 37;
            case 3:
                return 120;
            case 4:
                return 21;
            case 5:
                return 25;
            default:
                return 13;
        }
    }

    public static final class ProcessField extends ChoiceField {

        public ProcessField() {
            super(false, false, new String[0]);
        }
    }

    public static final class ProcessDescriptionField extends StringField {
    }

    public static final class ProcessQueueField extends StringField {
    }

    public static final class ProcessParametersField extends PropertySheet {
    }
}
