package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.inet.mft.ActionState;
import com.elrorio.inet.mft.TriggerState;
import com.elrorio.util.ElapsedTime;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

class TriggerStateTableModel
        extends AbstractTableModel {
    final TriggerListPanel outer;
    private static final String[] texts;

    // Decodes the obfuscated string table.
    static {
        String[] values = new String[10];
        int index = 0;
        int step = -1;
        String text = "";
        decode:
        while (true) {
            int current = step;
            char[] chars = text.toCharArray();
            int length = chars.length;
            int pos = 0;
            int state;
            if (length <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int j = pos;
                    while (true) {
                        char ch = chars[j];
                        int key;
                        switch (pos % 5) {
                            case 0: {
                                key = 58;
                                break;
                            }
                            case 1: {
                                key = 1;
                                break;
                            }
                            case 2: {
                                key = 40;
                                break;
                            }
                            case 3: {
                                key = 58;
                                break;
                            }
                            default: {
                                key = 78;
                            }
                        }
                        chars[j] = (char) (ch ^ key);
                        pos++;
                        j = length;
                        if (length != 0) {
                            break;
                        }
                    }
                    state = 1;
                    continue;
                }
                if (length > pos) {
                    state = 0;
                    continue;
                }
                text = new String(chars).intern();
                break;
            }
            switch (current) {
                case 0: {
                    values[index] = text;
                    index = 2;
                    text = "";
                    step = 1;
                    break;
                }
                case 1: {
                    values[index] = text;
                    index = 3;
                    text = "";
                    step = 2;
                    break;
                }
                case 2: {
                    values[index] = text;
                    index = 4;
                    text = "";
                    step = 3;
                    break;
                }
                case 3: {
                    values[index] = text;
                    index = 5;
                    text = "";
                    step = 4;
                    break;
                }
                case 4: {
                    values[index] = text;
                    index = 6;
                    text = "";
                    step = 5;
                    break;
                }
                case 5: {
                    values[index] = text;
                    index = 7;
                    text = "";
                    step = 6;
                    break;
                }
                case 6: {
                    values[index] = text;
                    index = 8;
                    text = "";
                    step = 7;
                    break;
                }
                case 7: {
                    values[index] = text;
                    index = 9;
                    text = "";
                    step = 8;
                    break;
                }
                case 8: {
                    values[index] = text;
                    texts = values;
                    break decode;
                }
                default: {
                    values[index] = text;
                    index = 1;
                    text = "";
                    step = 0;
                    break;
                }
            }
        }
    }

    private TriggerStateTableModel(TriggerListPanel outer) {
        this.outer = outer;
    }

    public int getRowCount() {
        return this.outer.triggers.size();
    }

    public int getColumnCount() {
        return 7;
    }

    public String getColumnName(int columnIndex) {
        return this.outer.strings.getString(texts[9] + columnIndex);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        TriggerState triggerState = (TriggerState) this.outer.triggers.get(rowIndex);
        switch (columnIndex) {
            case 0: {
                return triggerState.getEventId();
            }
            case 1: {
                return triggerState.getTriggerName();
            }
            case 2: {
                return this.getStatusText(triggerState);
            }
            case 3: {
                return this.getStartTimeText(triggerState);
            }
            case 4: {
                return this.getEndTimeText(triggerState);
            }
            case 5: {
                return this.getRuntimeText(triggerState);
            }
            case 6: {
                return this.getActionSummary(triggerState);
            }
            default: {
                throw new IndexOutOfBoundsException();
            }
        }
    }

    private String getStatusText(TriggerState triggerState) {
        int status = triggerState.getStatus();
        return this.outer.strings.getString(texts[8] + status);
    }

    private String getStartTimeText(TriggerState triggerState) {
        long startTime = triggerState.getStartTime();
        return this.outer.strings.format(texts[1], new Date(startTime));
    }

    private String getEndTimeText(TriggerState triggerState) {
        long endTime = triggerState.getEndTime();
        return endTime != 0L ? this.outer.strings.format(texts[1], new Date(endTime)) : "";
    }

    private String getRuntimeText(TriggerState triggerState) {
        long runtime = triggerState.getRuntime();
        ElapsedTime elapsed = ElapsedTime.fromMillis(runtime);
        return this.outer.strings.format(texts[0], elapsed.hours, elapsed.minutes, elapsed.seconds);
    }

    private String getActionSummary(TriggerState triggerState) {
        boolean debug = DebugFlags.enabled;
        StringBuilder buffer = new StringBuilder();
        int done = 0;
        int cnt = 0;
        ActionState[] actionStates = triggerState.getActionStates();
        int length = actionStates.length;
        int index = 0;
        while (index < length) {
            ActionState actionState = actionStates[index];
            int status = actionState.getStatus();
            check:
            {
                if (status == 2) {
                    String className = actionState.getActionClassName();
                    String s = className.substring(className.lastIndexOf('.') + 1);
                    String stripped = s.replaceAll(texts[2], texts[3]);
                    String name = stripped.replaceAll(texts[5], texts[4]);
                    buffer.append(done++ > 0 ? texts[7] : "").append(name);
                    if (!debug) {
                        break check;
                    }
                }
                if (status == 4) {
                    cnt++;
                }
            }
            index++;
            if (debug) {
                break;
            }
        }
        return this.outer.strings.format(texts[6], buffer, cnt, triggerState.getActionStates().length);
    }

    /* synthetic */TriggerStateTableModel(TriggerListPanel triggerListPanel, AccessMarker trace) {
        this(triggerListPanel);
    }
}
