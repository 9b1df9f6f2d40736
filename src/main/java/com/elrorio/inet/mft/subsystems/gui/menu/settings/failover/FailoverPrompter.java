package com.elrorio.inet.mft.subsystems.gui.menu.settings.failover;

import com.elrorio.inet.filetransfer.IPRuleSubstitutor;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

    public class FailoverPrompter {

        private final Component parent;
        private final Resources resources;
        private static final String strings[];

        static {
            strings = new String[] {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};
        }

        public FailoverPrompter(Component parent) {
            this.parent = parent;
            resources = new Resources(strings[0x00]);
        }

        public void reportError(FailoverActionListener actionListener) {
            JOptionPane.showMessageDialog(parent, resources.getString(strings[0x05]), resources.getString(strings[0x03]), JOptionPane.ERROR_MESSAGE);
            actionListener.errorReported(this);
        }

        public void reportWarning(FailoverActionListener actionListener) {
            JOptionPane.showMessageDialog(parent, resources.getString(strings[0x04]), resources.getString(strings[0x03]), JOptionPane.ERROR_MESSAGE);
            actionListener.warningReported(this);
        }

        public void confirmSubstitution(FailoverActionListener actionListener, IPRuleSubstitutor.SubstitutionRule rule) {
            String text = rule instanceof IPRuleSubstitutor.ExactSubstitutionRule ? resources.getString(strings[0x01], ((IPRuleSubstitutor.ExactSubstitutionRule) rule).getIp()) : "";
            if(0 == JOptionPane.showConfirmDialog(parent, text, resources.getString(strings[0x02]), JOptionPane.YES_NO_OPTION)) {
                actionListener.substitutionConfirmed(this);
                if (FailoverRulesPanel.counter == 0) {
                    return;
                }
            }
            actionListener.substitutionRejected(this);
        }

        // Decodes the obfuscated string constants with a rotating XOR key.
        private static char[] prepare(String input) {
            char buffer[] = input.toCharArray();
            if(buffer.length < 2)
                buffer[0] ^= 95;
            char data[] = buffer;
            int dataLength = data.length;
            for(int index = 0; index < dataLength; index++) {
                char current = data[index];
                switch(index % 5) {
                case 0: // '\0'
                    current ^= 61;
                    break;

                case 1: // '\001'
                    current ^= 49;
                    break;

                case 2: // '\002'
                    current ^= 66;
                    break;

                case 3: // '\003'
                    current ^= 119;
                    break;

                default:
                    current ^= 95;
                    break;
                }
                data[index] = current;
            }

            return buffer;
        }

        private static String decode(char input[]) {
            return (new String(input)).intern();
        }
    }
