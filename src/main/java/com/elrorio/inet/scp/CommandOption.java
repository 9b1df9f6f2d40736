/*
 * Maps SCP option letters to constants. valueOf(char) scans the constants and throws
 * IllegalArgumentException for an unknown letter, which CommandLine's parser catches in order to
 * ignore that letter. list builds a list that skips nulls, and in checks whether a command line
 * contains this option.
 */
package com.elrorio.inet.scp;

import com.elrorio.util.CollectionTools;

import java.util.List;

public enum CommandOption {
  PRESERVE_FILE_ATTRIBUTES('p'),
  RECURSIVE('r'),
  WRITE('t'),
  READ('f'),
  TARGET_DIRECTORY('d');

  public final char value;

  public static CommandOption valueOf(char value) {
    for (CommandOption option : CommandOption.values()) {
      if (option.value == value) {
        return option;
      }
    }
    throw new IllegalArgumentException("Unsupported value: " + value);
  }

  public static List<CommandOption> list(CommandOption... options) {
    List<CommandOption> ret = CollectionTools.newLinkedList();
    for (CommandOption option : options) {
      if (option != null) {
        ret.add(option);
      }
    }
    return ret;
  }

  CommandOption(char value) {
    this.value = value;
  }

  public boolean in(CommandLine commandLine) {
    return commandLine.options.contains(this);
  }
}
