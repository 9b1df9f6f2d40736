package com.elrorio.inet.mft.workflow.actions;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.ProcessApiClient;
import com.elrorio.inet.processapi.ProcessStatus;
import com.elrorio.inet.processapi.ProcessSubmitData;
import com.elrorio.inet.processapi.ProcessSummary;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.net.TransportAddress;

import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.PropertySheet;

import lombok.SneakyThrows;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Action that submits a process to a Redwood server and optionally awaits its completion.
 */
public class RunRedwoodProcessAction extends AbstractAction implements InterruptibleAction {

    private static final String[] STRINGS = decodeStrings();

    private static final String DESCRIPTION = STRINGS[24];

    private static final PropertyDescriptor[] DESCRIPTORS = new PropertyDescriptor[]{
            new PropertyDescriptor(STRINGS[20], new PartnerField(STRINGS[17]), true, false, STRINGS[3]),
            new PropertyDescriptor(STRINGS[9], new ProcessField(), true, false, STRINGS[0]),
            new PropertyDescriptor(STRINGS[14], new ProcessDescriptionField(), true, false, STRINGS[0]),
            new PropertyDescriptor(STRINGS[11], new ProcessQueueField(), true, false, STRINGS[0]),
            new PropertyDescriptor(STRINGS[10], new StringField(), false, false, STRINGS[0]),
            new PropertyDescriptor(STRINGS[2], new StringField(), false, false, STRINGS[0]),
            new PropertyDescriptor(STRINGS[7], new StringField(), false, false, STRINGS[0]),
            new PropertyDescriptor(STRINGS[18], new BooleanField(false), false, false, STRINGS[0]),
            new PropertyDescriptor(STRINGS[13], new BooleanField(false), false, false, STRINGS[0]),
            new PropertyDescriptor(STRINGS[12], new BooleanField(false), false, false, STRINGS[0]),
            new PropertyDescriptor(STRINGS[4], new ProcessParametersField(), false, false, STRINGS[0]),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };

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
    private String parameters;

    private volatile boolean interrupted;

    public RunRedwoodProcessAction() {
        super(STRINGS[19]);
    }

    // Builds the string table from two packed blocks, each decoded with its own key.
    private static String[] decodeStrings() {
        String[] strings = new String[25];
        int count = decodeBlock("", 7, 120, strings, 0);
        decodeBlock("", 5, 67, strings, count);
        return strings;
    }

    // A block is a sequence of chunks; every chunk after the first is preceded by a char holding its length.
    private static int decodeBlock(String packed, int firstLength, int key, String[] strings, int count) {
        int[] mask = {109, 116, 89, 73, 44, 111, 95};
        int length = packed.length();
        int chunkLength = firstLength;
        int index = 0;
        while (true) {
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ (key ^ mask[position % 7]));
            }
            strings[count++] = new String(chars).intern();
            index += chunkLength;
            if (index >= length) {
                return count;
            }
            chunkLength = packed.charAt(index);
            index++;
        }
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return STRINGS[5];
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

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    @Override
    public void interrupt() {
        interrupted = true;
    }

    @Override
    public void reset() {
        interrupted = false;
    }

    @Override
    protected void execute() throws Exception {
        ProcessApiClient client = clientFor(domain.lookUp(partner));
        ProcessStatus status =
                client.submitProcess(process, new ProcessSubmitData(
                        description,
                        queue,
                        submitFrame,
                        timeWindow,
                        startTime,
                        holdOnSubmit,
                        parameters(client)
                ));
        if (awaitCompletion) {
            awaitCompletion(client, status);
        }
        result = status.jobId;
        resultMessage = String.format(STRINGS[15], process, status.jobId);
    }

    private ProcessApiClient clientFor(TradingPartner partner) throws Exception {
        URL url = new URL(partner.getUrl());
        return new ProcessApiClient(
                new TransportAddress(url.getHost(), url.getPort()),
                Time.millis(partner.getConnectionTimeout()),
                (SSLSocketFactory) SSLSocketFactory.getDefault(),
                HttpsURLConnection.getDefaultHostnameVerifier(),
                url.getPath(),
                partner.getUsername(), Logger.getLogger("")
        );
    }

    private ProcessSubmitData.Parameter[] parameters(ProcessApiClient client) throws Exception {
        Map<String, Object> map = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
                .readValue(parameters, new TypeReference<HashMap<String, Object>>() {
                });
        return submitParametersFor(processSummary(client), map);
    }

    @SneakyThrows
    private ProcessSubmitData.Parameter[] submitParametersFor(ProcessSummary summary, Map<String, Object> map) {
        List<ProcessSubmitData.Parameter> result = new ArrayList<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            try {
                result.add(summary.parameterFor(entry.getKey()).parameterFor(entry.getValue()));
            } catch (IllegalArgumentException e) {
                throw unwrap(e);
            }
        }
        return result.toArray(new ProcessSubmitData.Parameter[0]);
    }

    private ProcessSummary processSummary(ProcessApiClient client) throws Exception {
        for (ProcessSummary summary : client.listProcesses()) {
            if (summary.fullName().equals(process)) {
                return summary;
            }
        }
        throw new IllegalArgumentException(String.format(STRINGS[6], process));
    }

    private void awaitCompletion(ProcessApiClient client, ProcessStatus status) throws Exception {
        String jobId = status.jobId;
        while (!processCompleted(status) && !interrupted) {
            Time.seconds(1L).sleepSafe();
            status = client.getProcessStatus(jobId);
        }
        if (processCompleted(status) || !interrupted || !interruptProcessOnTriggerKill) {
            return;
        }
        interruptProcess(client, jobId);
    }

    // True for the success status, false while running; the failure statuses raise an exception.
    private boolean processCompleted(ProcessStatus status) throws Exception {
        String currentStatus = status.status != null ? status.status.toUpperCase() : STRINGS[16];
        if (STRINGS[21].equals(currentStatus)) {
            return true;
        }
        if (STRINGS[23].equals(currentStatus) ||
                STRINGS[1].equals(currentStatus) ||
                STRINGS[8].equals(currentStatus)) {
            throw new Exception(String.format(STRINGS[22], process, status.status));
        }
        return false;
    }

    private void interruptProcess(ProcessApiClient client, String jobId) {
        try {
            client.cancelProcess(jobId);
        } catch (Exception ignored) {
        }
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    public static final class ProcessParametersField extends PropertySheet { }

    public static final class ProcessQueueField extends StringField { }

    public static final class ProcessDescriptionField extends StringField { }

    public static final class ProcessField extends ChoiceField {

        public ProcessField() {
            super(false, false, new String[0]);
        }

    }

}
