/*
 * Converts one named trigger parameter of an event-service descriptor between stored and
 * transmitted forms. mapToLocal encrypts the parameter, and mapToRemote decrypts it with the same
 * ServerEncryption encryptor. Each direction builds a new descriptor with the
 * EventServiceDescriptor copy constructor, walks every action context of every trigger, and
 * rewrites the parameter only where it is present. The argument must be an EventServiceDescriptor,
 * or the cast throws ClassCastException.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;

class TriggerParameterCipher implements ServiceDescriptorMapper {

  private static final String parameterName = decode(toChars(""));

  public ServiceDescriptor mapToLocal(ServiceDescriptor serviceDescriptor) {
    EventServiceDescriptor eventServiceDescriptor = new EventServiceDescriptor((EventServiceDescriptor)serviceDescriptor);
    Trigger[] triggers = eventServiceDescriptor.getTriggers();
    for (Trigger trigger : triggers) {
      ActionContext[] contexts = trigger.getContexts();
      for (ActionContext context : contexts) {
        String value = context.getParameter(parameterName);
        // Contexts without the parameter are skipped, so a context that never had it does not gain
        // an encrypted value.
        if (value != null) {
          context.setParameter(parameterName, ServerEncryption.getEncryptor().encrypt(value));
        }
      }
    }

    return eventServiceDescriptor;
  }

  public ServiceDescriptor mapToRemote(ServiceDescriptor serviceDescriptor) {
    EventServiceDescriptor eventServiceDescriptor = new EventServiceDescriptor((EventServiceDescriptor)serviceDescriptor);
    Trigger[] triggers = eventServiceDescriptor.getTriggers();
    for (Trigger trigger : triggers) {
      ActionContext[] contexts = trigger.getContexts();
      for (ActionContext context : contexts) {
        String value = context.getParameter(parameterName);
        if (value != null) {
          // Inverse of the encryption in mapToLocal; applying the two mappings in turn restores
          // each value.
          context.setParameter(parameterName, ServerEncryption.getEncryptor().decrypt(value));
        }
      }
    }

    return eventServiceDescriptor;
  }

  /**
   * Turns the literal into a char array for decode; a literal shorter than two chars also has its
   * first char XORed with 0x6b.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6b;
    }
    return chars;
  }

  // Reverses the XOR masking of an encoded string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters; for example, index 6 gives 6 % 5 = 1, which selects
      // key 29.
      switch (i % 5) {
        case 0:
          key = 84;
          break;
        case 1:
          key = 29;
          break;
        case 2:
          key = 40;
          break;
        case 3:
          key = 102;
          break;
        default:
          key = 107;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
