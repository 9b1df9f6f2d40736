package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class PartnerDialogs {
    private final Component parent;
    private final Localizer messages;
    private static final String[] strings;

    // Decodes the XOR-encoded string table.
    static {
        String[] decoded = new String[8];
        String[] target = decoded;
        int index = 0;
        String text = "";
        int state = -1;
        label: while (true) {
            int currentState = state;
            char[] chars = text.toCharArray();
            int length = chars.length;
            int position = 0;
            int remaining = length;
            char[] buffer = chars;
            int phase;
            if (length <= 1) {
                phase = 0;
            }
            else {
                phase = 1;
            }
            while (true) {
                if (phase == 0) {
                    char[] work = buffer;
                    int slot = position;
                    while (true) {
                        char c = work[slot];
                        int key;
                        switch (position % 5) {
                            case 0:
                                key = 119;
                                break;
                            case 1:
                                key = 78;
                                break;
                            case 2:
                                key = 96;
                                break;
                            case 3:
                                key = 19;
                                break;
                            default:
                                key = 24;
                                break;
                        }
                        work[slot] = (char) (c ^ key);
                        position++;
                        if (remaining != 0) {
                            break;
                        }
                        work = buffer;
                        slot = remaining;
                    }
                    phase = 1;
                    continue;
                }
                if (remaining <= position) {
                    String value = new String(buffer).intern();
                    switch (currentState) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            text = "";
                            state = 1;
                            continue label;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            text = "";
                            state = 2;
                            continue label;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            text = "";
                            state = 3;
                            continue label;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            text = "";
                            state = 4;
                            continue label;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            text = "";
                            state = 5;
                            continue label;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            text = "";
                            state = 6;
                            continue label;
                        case 6:
                            target[index] = value;
                            strings = decoded;
                            break label;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            text = "";
                            state = 0;
                            continue label;
                    }
                }
                phase = 0;
            }
        }
    }

    public PartnerDialogs(final Component parent) {
        this.parent = parent;
        this.messages = new Localizer(PartnerDialogs.strings[2]);
    }

    public void showFailure(final PartnerActionListener partnerActionListener) {
        JOptionPane.showMessageDialog(this.parent, this.messages.getString(PartnerDialogs.strings[5]), this.messages.getString(PartnerDialogs.strings[6]), 0);
        partnerActionListener.onDismissed();
    }

    public void showFailureFor(final PartnerActionListener partnerActionListener, final String s) {
        JOptionPane.showMessageDialog(this.parent, this.messages.format(PartnerDialogs.strings[7], s), this.messages.getString(PartnerDialogs.strings[6]), 0);
        partnerActionListener.onDismissed();
    }

    public void confirmDelete(final PartnerActionListener partnerActionListener, final TradingPartner tradingPartner) {
        if (JOptionPane.showConfirmDialog(this.parent, this.messages.format(PartnerDialogs.strings[3], tradingPartner.getName()), this.messages.getString(PartnerDialogs.strings[4]), 0) == 0) {
            partnerActionListener.onConfirmed(tradingPartner);
            if (!TradingPartnerListPanel.debug) {
                return;
            }
        }
        partnerActionListener.onDeclined();
    }

    public void showInformation(final PartnerActionListener partnerActionListener) {
        JOptionPane.showMessageDialog(this.parent, this.messages.getString(PartnerDialogs.strings[1]), this.messages.getString(PartnerDialogs.strings[0]), 1);
        partnerActionListener.onInformationAcknowledged();
    }
}
