package com.elrorio.inet.mft.workflow.actions;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.elrorio.inet.RedwoodClient;
import com.elrorio.inet.a.ProcessStatus;
import com.elrorio.inet.a.ProcessSubmitData;
import com.elrorio.inet.a.ProcessSummary;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class RunRedwoodProcessAction extends AbstractAction implements InterruptibleAction {

    private static final String[] strings = decodeStrings();
    private static final PropertyDescriptor[] DESCRIPTORS = {
            new PropertyDescriptor(strings[4], new PartnerField(strings[9]), true, false, strings[3]),
            new PropertyDescriptor(strings[23], new ProcessField(), true, false, strings[11]),
            new PropertyDescriptor(strings[17], new ProcessDescriptionField(), true, false, strings[11]),
            new PropertyDescriptor(strings[19], new ProcessQueueField(), true, false, strings[11]),
            new PropertyDescriptor(strings[13], new StringField(), false, false, strings[11]),
            new PropertyDescriptor(strings[8], new StringField(), false, false, strings[11]),
            new PropertyDescriptor(strings[10], new StringField(), false, false, strings[11]),
            new PropertyDescriptor(strings[16], new BooleanField(false), false, false, strings[11]),
            new PropertyDescriptor(strings[7], new BooleanField(false), false, false, strings[11]),
            new PropertyDescriptor(strings[18], new BooleanField(false), false, false, strings[11]),
            new PropertyDescriptor(strings[5], new ProcessParametersField(), false, false, strings[11]),
            ACTION_PRIORITY_DESCRIPTOR,
            TRIGGER_ERROR_MESSAGE_DESCRIPTOR,
            LOG_ACTION_DESCRIPTOR
    };
    private static final String DESCRIPTION = strings[21];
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
        super(strings[20]);
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return strings[22];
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
        RedwoodClient client = clientFor(domain.E(partner));
        ProcessSubmitData data = new ProcessSubmitData(
                description, queue, submitFrame, timeWindow, startTime, holdOnSubmit, parameters(client)
        );
        ProcessStatus status = client.submitProcess(process, data);

        if (awaitCompletion) {
            awaitCompletion(client, status);
        }

        result = status.jobId;
        resultMessage = String.format(strings[0], process, status.jobId);
    }

    private RedwoodClient clientFor(TradingPartner partner) throws Exception {
        URL url = new URL(partner.getUrl());
        TransportAddress address = new TransportAddress(url.getHost(), url.getPort());
        return new RedwoodClient(
                address,
                Time.millis(partner.getConnectionTimeout()),
                (SSLSocketFactory) SSLSocketFactory.getDefault(),
                HttpsURLConnection.getDefaultHostnameVerifier(),
                url.getPath(),
                partner.getUsername(),
                Logger.getLogger("")
        );
    }

    private ProcessSubmitData.Parameter[] parameters(RedwoodClient client) throws Exception {
        ObjectMapper mapper = new ObjectMapper()
                .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
                .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS);

        Map<String, Object> parametersMap = mapper.readValue(parameters, new TypeReference<HashMap<String, Object>>() { });

        return submitParametersFor(processSummary(client), parametersMap);
    }

    private ProcessSubmitData.Parameter[] submitParametersFor(ProcessSummary summary, Map<String, Object> parameters) {
        List<ProcessSubmitData.Parameter> submitParameters = new ArrayList<>();
        for (Map.Entry<String, Object> entry : parameters.entrySet()) {
            if (entry.getValue() != null) {
                submitParameters.add(
                        summary.parameterFor(entry.getKey()).parameterFor(entry.getValue())
                );
            }
        }

        return submitParameters.toArray(new ProcessSubmitData.Parameter[0]);
    }

    private ProcessSummary processSummary(RedwoodClient client) throws Exception {
        for (ProcessSummary summary : client.processSummaries()) {
            if (summary.fullName().equals(process)) {
                return summary;
            }
        }

        throw new IllegalArgumentException(String.format(strings[12], process));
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
        String currentStatus = status.status != null ? status.status.toUpperCase() : strings[24];
        if (strings[2].equals(currentStatus)) {
            return true;
        } else if (strings[1].equals(currentStatus) || strings[15].equals(currentStatus) || strings[6].equals(currentStatus)) {
            throw new Exception(String.format(strings[14], process, status.status));
        }

        return false;
    }

    private void interruptProcess(RedwoodClient client, String jobId) {
        try {
            client.interruptProcess(jobId);
        } catch (Exception ignored) {
            // failures to interrupt the remote process are ignored
        }
    }

    // Builds the string table from two encoded blobs, each a sequence of length-prefixed chunks.
    private static String[] decodeStrings() {
        String[] decoded = new String[25];
        int count = decodeBlock("", '%', 32, decoded, 0);
        decodeBlock("", '\u0007', 52, decoded, count);
        return decoded;
    }

    private static int decodeBlock(String blob, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            out[count++] = decode(blob.substring(index, index + length), key);
            index += length;
            if (index >= blob.length()) {
                return count;
            }
            length = blob.charAt(index);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 103;
                    break;
                case 5:
                    mask = 125;
                    break;
                default:
                    mask = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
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
