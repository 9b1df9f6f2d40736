package com.elrorio.inet;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class InstanceResponse {

    public ObjectKey key;
    public ObjectKey template;
    public String stateDescription;
    public String state;
    public String stateDetail;
    public String beginExecutionTime;
	public String endExecutionTime;
    public Variable[] variables;
    public Integer templatePID;
    public Integer targetTemplateId;
    public Integer templateId;
    public Integer batchId;
    public Integer predecessorId;
    public String creationTime;
    public String expectedExecutionTime;
    public String cpuTime;
    public String runTime;
    public String expectedRunTime;
    public Integer exitCode;
    public String exitCodeDescription;
    public Integer queueId;
    public String queueName;
    public String originalQueueName;
    public Integer queuePriority;
    public String checkpoint;
    public String checkpointTime;
    public String restartTime;
    public Integer restartCount;
    public Boolean isSimulation;
    public Boolean isTestPendingChanges;
    public Boolean isConstraintTrigger;
    public Boolean useCustomBusinessDay;
    public String businessDay;
    private static final String[] strings;

    // Decodes the class's string table
    static {
        String[] values = new String[33];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0016';
        int offset = -1;
        outer:
        while (true) {
            int key = 5;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int chunkKey = key;
                boolean checkEnd = charCount > 1;
                while (true) {
                    if (checkEnd) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    values[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    break outer;
                                default:
                                    values[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0013';
                                    offset = -1;
                                    break;
                            }
                            key = 126;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkEnd = false;
                        continue;
                    }
                    int mask = chunkKey;
                    int position = index;
                    while (true) {
                        char current = chars[position];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 6;
                                break;
                            case 1:
                                salt = 22;
                                break;
                            case 2:
                                salt = 86;
                                break;
                            case 3:
                                salt = 41;
                                break;
                            case 4:
                                salt = 16;
                                break;
                            case 5:
                                salt = 125;
                                break;
                            default:
                                salt = 79;
                                break;
                        }
                        chars[position] = (char) (current ^ (mask ^ salt));
                        index++;
                        if (chunkKey != 0) {
                            checkEnd = true;
                            break;
                        }
                        mask = chunkKey;
                        position = chunkKey;
                    }
                }
            }
        }
        strings = values;
    }

    public InstanceResponse(ObjectKey key, ObjectKey template, String stateDescription, String state, String stateDetail, String beginExecutionTime, String endExecutionTime, Variable[] variables, Integer templatePID, Integer targetTemplateId, Integer templateId, Integer batchId, Integer predecessorId, String creationTime, String expectedExecutionTime, String cpuTime, String runTime, String expectedRunTime, Integer exitCode, String exitCodeDescription, Integer queueId, String queueName, String originalQueueName, Integer queuePriority, String checkpoint, String checkpointTime, String restartTime, Integer restartCount, Boolean isSimulation, Boolean isTestPendingChanges, Boolean isConstraintTrigger, Boolean useCustomBusinessDay, String businessDay) {
        this.key = key;
        this.template = template;
        this.stateDescription = stateDescription;
        this.state = state;
        this.stateDetail = stateDetail;
        this.beginExecutionTime = beginExecutionTime;
        this.endExecutionTime = endExecutionTime;
        this.variables = variables;
        this.templatePID = templatePID;
        this.targetTemplateId = targetTemplateId;
        this.templateId = templateId;
        this.batchId = batchId;
        this.predecessorId = predecessorId;
        this.creationTime = creationTime;
        this.expectedExecutionTime = expectedExecutionTime;
        this.cpuTime = cpuTime;
        this.runTime = runTime;
        this.expectedRunTime = expectedRunTime;
        this.exitCode = exitCode;
        this.exitCodeDescription = exitCodeDescription;
        this.queueId = queueId;
        this.queueName = queueName;
        this.originalQueueName = originalQueueName;
        this.queuePriority = queuePriority;
        this.checkpoint = checkpoint;
        this.checkpointTime = checkpointTime;
        this.restartTime = restartTime;
        this.restartCount = restartCount;
        this.isSimulation = isSimulation;
        this.isTestPendingChanges = isTestPendingChanges;
        this.isConstraintTrigger = isConstraintTrigger;
        this.useCustomBusinessDay = useCustomBusinessDay;
        this.businessDay = businessDay;
    }

    public InstanceResponse() {
    }

    @Override
    public String toString() {
        String[] flags = SearchResponseEntry.getFlags();
        StringBuilder builder = new StringBuilder();
        String[] text = strings;
        String result = builder.append(text[0]).append(key).append(text[25]).append(template).append(text[2]).append(stateDescription)
                .append('\'').append(text[4]).append(state).append('\'').append(text[22]).append(stateDetail).append('\'')
                .append(text[9]).append(beginExecutionTime).append('\'').append(text[21]).append(endExecutionTime)
                .append('\'').append(text[18]).append(Arrays.toString(variables)).append(text[29]).append(templatePID)
                .append(text[31]).append(targetTemplateId).append(text[32]).append(templateId).append(text[26]).append(batchId)
                .append(text[28]).append(predecessorId).append(text[20]).append(creationTime).append('\'').append(text[13])
                .append(expectedExecutionTime).append('\'').append(text[16]).append(cpuTime).append('\'').append(text[24])
                .append(runTime).append('\'').append(text[7]).append(expectedRunTime).append('\'').append(text[19])
                .append(exitCode).append(text[30]).append(exitCodeDescription).append('\'').append(text[6]).append(queueId)
                .append(text[3]).append(queueName).append('\'').append(text[5]).append(originalQueueName).append('\'')
                .append(text[1]).append(queuePriority).append(text[12]).append(checkpoint).append('\'').append(text[14])
                .append(checkpointTime).append('\'').append(text[27]).append(restartTime).append('\'').append(text[8])
                .append(restartCount).append(text[11]).append(isSimulation).append(text[17]).append(isTestPendingChanges)
                .append(text[10]).append(isConstraintTrigger).append(text[15]).append(useCustomBusinessDay).append(text[23])
                .append(businessDay).append('\'').append('}').toString();
        if (flags == null) {
            Parameters.setFlags(new int[3]);
        }
        return result;
    }
	
}
