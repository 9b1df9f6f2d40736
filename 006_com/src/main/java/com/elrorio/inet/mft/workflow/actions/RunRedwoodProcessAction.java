package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.RedwoodClient;
import com.elrorio.inet.redwood.ProcessStatus;
import com.elrorio.inet.redwood.ProcessSubmitData;
import com.elrorio.inet.redwood.ProcessSummary;
import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.reflection.PropertyDescriptor;
import com.elrorio.util.reflection.StringField;
import com.elrorio.util.reflection.types.BooleanField;
import com.elrorio.util.reflection.types.ChoiceField;
import com.elrorio.util.reflection.types.PropertySheet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RunRedwoodProcessAction extends AbstractAction implements InterruptibleAction {

    private static final String DESCRIPTION;
    private static final PropertyDescriptor[] DESCRIPTORS;
    private static final String[] strings;

    static {
        // Decodes the packed string table: chunks prefixed by their length, XOR-masked per character
        String[] decoded = new String[25];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        int chunkLength = '\u000b';
        int offset = -1;
        int key = 38;
        boolean secondPart = false;
        while (true) {
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 52;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 61;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < charCount);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = ""
                    .length();
            chunkLength = '$';
            offset = -1;
            key = 1;
            secondPart = true;
        }
        strings = decoded;
        DESCRIPTION = strings[3];
        PropertyDescriptor[] descriptors = new PropertyDescriptor[14];
        descriptors[0] = new PropertyDescriptor(strings[19], new PartnerField(TradingPartner.Protocol.REDWOOD), true, false, strings[2]);
        descriptors[1] = new PropertyDescriptor(strings[17], new ProcessField(), true, false, strings[24]);
        descriptors[2] = new PropertyDescriptor(strings[0], new ProcessDescriptionField(), true, false, strings[24]);
        descriptors[3] = new PropertyDescriptor(strings[9], new ProcessQueueField(), true, false, strings[24]);
        descriptors[4] = new PropertyDescriptor(strings[7], new StringField(), false, false, strings[24]);
        descriptors[5] = new PropertyDescriptor(strings[4], new StringField(), false, false, strings[24]);
        descriptors[6] = new PropertyDescriptor(strings[22], new StringField(), false, false, strings[24]);
        descriptors[7] = new PropertyDescriptor(strings[13], new BooleanField(false), false, false, strings[24]);
        descriptors[8] = new PropertyDescriptor(strings[20], new BooleanField(false), false, false, strings[24]);
        descriptors[9] = new PropertyDescriptor(strings[5], new BooleanField(false), false, false, strings[24]);
        descriptors[10] = new PropertyDescriptor(strings[14], new ProcessParametersField(), false, false, strings[24]);
        descriptors[11] = AbstractAction.ACTION_PRIORITY_DESCRIPTOR;
        descriptors[12] = AbstractAction.TRIGGER_ERROR_MESSAGE_DESCRIPTOR;
        descriptors[13] = AbstractAction.LOG_ACTION_DESCRIPTOR;
        DESCRIPTORS = descriptors;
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
        super(RunRedwoodProcessAction.strings[10]);
    }

    @Override
    public String getGroup() {
        return RunRedwoodProcessAction.strings[1];
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        return DESCRIPTORS;
    }

    @Override
    public String getDescription() {
        return RunRedwoodProcessAction.strings[11];
    }

    public void setPartner(final String partner) {
        Parameters.assertNotNull(partner);
        this.partner = partner;
    }

    public void setProcess(final String process) {
        Parameters.assertNotNull(process);
        this.process = process;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public void setQueue(final String queue) {
        this.queue = queue;
    }

    public void setSubmitFrame(final String submitFrame) {
        this.submitFrame = submitFrame;
    }

    public void setTimeWindow(final String timeWindow) {
        this.timeWindow = timeWindow;
    }

    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    public void setHoldOnSubmit(final boolean holdOnSubmit) {
        this.holdOnSubmit = holdOnSubmit;
    }

    public void setAwaitCompletion(final boolean awaitCompletion) {
        this.awaitCompletion = awaitCompletion;
    }

    public void setInterruptProcessOnTriggerKill(final boolean interruptProcessOnTriggerKill) {
        this.interruptProcessOnTriggerKill = interruptProcessOnTriggerKill;
    }

    public void setParameters(final Map parameters) {
        this.parameters = parameters;
    }

    @Override
    public void interrupt() {
        this.interrupted = true;
    }

    @Override
    public void reset() {
        this.interrupted = false;
    }

    @Override
    protected void execute() throws Exception {
        final RedwoodClient client = this.clientFor(this.domain.tradingPartner(this.partner));
        final ProcessStatus status = client.submitProcess(this.process, new ProcessSubmitData(this.description, this.queue, this.submitFrame, this.timeWindow, this.startTime, this.holdOnSubmit, this.parameters(client)));
        if (this.awaitCompletion) {
            this.awaitCompletion(client, status);
        }
        this.result = status.jobId;
        this.resultMessage = String.format(RunRedwoodProcessAction.strings[15], this.process, status.jobId);
    }

    private RedwoodClient clientFor(final TradingPartner partner) throws Exception {
        return this.domain.redwoodClientFor(partner);
    }

    private ProcessSubmitData.Parameter[] parameters(final RedwoodClient client) throws Exception {
        return this.submitParametersFor(this.processSummary(client), this.parameters);
    }

    private ProcessSubmitData.Parameter[] submitParametersFor(final ProcessSummary summary, final Map<String, Object> parameters) {
        try {
            final List result = new ArrayList();
            final Iterator iterator2 = parameters.entrySet().iterator();
            while (iterator2.hasNext()) {
                final Map.Entry param = (Map.Entry)iterator2.next();
                try {
                    if (param.getValue() != null) {
                        result.add(summary.parameterFor((String)param.getKey()).parameterFor(param.getValue()));
                    }
                }
                catch (IllegalArgumentException exception) {
                    throw passThrough(exception);
                }
            }
            return (ProcessSubmitData.Parameter[]) result.toArray(new ProcessSubmitData.Parameter[0]);
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private ProcessSummary processSummary(final RedwoodClient client) throws Exception {
            final ProcessSummary[] processes = client.processSummaries();
            final ProcessSummary[] array = processes;
            for (int length = array.length, i = 0; i < length; ++i) {
                final ProcessSummary summary = array[i];
                try {
                    if (summary.fullName().equals(this.process)) {
                        return summary;
                    }
                }
                catch (Exception ex) {
                    throw passThrough(ex);
                }
            }
            throw new IllegalArgumentException(String.format(RunRedwoodProcessAction.strings[12], this.process));
    }

    private void awaitCompletion(final RedwoodClient client, ProcessStatus status) throws Exception {
        final String jobId = status.jobId;
        final Time delay = Time.seconds(1L);
        while (true) {
            try {
                if (!this.processCompleted(status)) {
                    if (this.interrupted) {
                        break;
                    }
                }
                else {
                    break;
                }
            }
            catch (Exception ex) {
                throw passThrough(ex);
            }
            delay.sleepSafe();
            final ProcessStatus status2 = client.statusOf(jobId);
            final ProcessStatus processStatus = status2;
            status = processStatus;
        }
        try {
            if (this.processCompleted(status) || !this.interrupted || !this.interruptProcessOnTriggerKill) {
                return;
            }
        }
        catch (Exception ex3) {
            throw passThrough(ex3);
        }
        try {
            this.interruptProcess(client, jobId);
        }
        catch (Exception ex4) {
            throw passThrough(ex4);
        }
    }

    private boolean processCompleted(final ProcessStatus status) throws Exception {
            String statusText;
            if (status.status != null) {
                statusText = status.status.toUpperCase();
            }
            else {
                statusText = RunRedwoodProcessAction.strings[16];
            }
            final String s = statusText;
            try {
                if (RunRedwoodProcessAction.strings[21].equals(s)) {
                    return true;
                }
            }
            catch (Exception ex) {
                throw passThrough(ex);
            }
        try {
            if (RunRedwoodProcessAction.strings[6].equals(s) || RunRedwoodProcessAction.strings[8].equals(s) || RunRedwoodProcessAction.strings[18].equals(s)) {
                throw new Exception(String.format(RunRedwoodProcessAction.strings[23], this.process, status.status));
            }
        }
        catch (Exception ex2) {
            throw passThrough(ex2);
        }
        return false;
    }

    private void interruptProcess(final RedwoodClient client, final String jobId) {
        try {
            client.interruptProcess(jobId);
        }
        catch (Exception ex) {
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @ApplicationMarker
    public static final class ProcessParametersField extends PropertySheet {
    }

    @ApplicationMarker
    public static final class ProcessQueueField extends StringField {
    }

    @ApplicationMarker
    public static final class ProcessDescriptionField extends StringField {
    }

    @ApplicationMarker
    public static final class ProcessField extends ChoiceField {
        public ProcessField() {
            super(false, false, new String[0]);
        }
    }
}
