/*
 * Encrypts or decrypts one named parameter in the action contexts of an event service descriptor's
 * triggers. It builds a new EventServiceDescriptor from the given one, rewrites the parameter
 * there and returns that new descriptor. Any other descriptor type fails the cast with
 * ClassCastException. Contexts without the parameter are left as they are, and the cipher is
 * fetched from CipherRegistry for each value.
 */
package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.descriptors.EventServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.workflow.ActionContext;
import com.elrorio.inet.mft.workflow.Trigger;

class TriggerParameterCipher implements DescriptorCipher
{

  /**
   * Name of the handled parameter, computed once when the class loads.
   */
  private static final String PARAMETER_NAME = decode(unmask(""));

  // ===================================================================================================================
  // DescriptorCipher

  public ServiceDescriptor encrypt(ServiceDescriptor descriptor)
  {
    int mode = CipherRegistry.mode;
    EventServiceDescriptor eventDescriptor = new EventServiceDescriptor((EventServiceDescriptor) descriptor);
    Trigger[] triggers = eventDescriptor.getTriggers();
    for (Trigger trigger : triggers)
    {
      ActionContext[] actionContexts = trigger.getContexts();
      for (ActionContext actionContext : actionContexts)
      {
        String parameter = actionContext.getParameter(PARAMETER_NAME);
        // A null value means the context lacks the parameter, so it is skipped.
        if (parameter != null)
          actionContext.setParameter(PARAMETER_NAME, CipherRegistry.cipher().encrypt(parameter));
        if (mode != 0)
          break;
      }
      if (mode != 0)
        break;
    }
    return eventDescriptor;
  }

  /**
   * Works like encrypt, but passes each value through the registry cipher's decrypt.
   */
  public ServiceDescriptor decrypt(ServiceDescriptor descriptor)
  {
    int mode = CipherRegistry.mode;
    EventServiceDescriptor eventDescriptor = new EventServiceDescriptor((EventServiceDescriptor) descriptor);
    Trigger[] triggers = eventDescriptor.getTriggers();
    for (Trigger trigger : triggers)
    {
      ActionContext[] actionContexts = trigger.getContexts();
      for (ActionContext actionContext : actionContexts)
      {
        String parameter = actionContext.getParameter(PARAMETER_NAME);
        if (parameter != null)
          actionContext.setParameter(PARAMETER_NAME, CipherRegistry.cipher().decrypt(parameter));
        if (mode != 0)
          break;
      }
      if (mode != 0)
        break;
    }
    return eventDescriptor;
  }

  // ===================================================================================================================

  // Decoding of the XOR-masked string constant
  private static char[] unmask(String s)
  {
    char[] chars = s.toCharArray();
    // A one-char string has its first char XORed; longer strings come back as their chars
    // unchanged.
    if (chars.length < 2)
      chars[0] ^= 48;
    return chars;
  }

  private static String decode(char[] chars)
  {
    for (int i = 0, charsLength = chars.length; i < charsLength; i++)
    {
      char c = chars[i];
      // The key repeats every five positions; for example, index 6 uses the case for 6 % 5 = 1.
      switch (i % 5)
      {
        case 0:
          c ^= 42;
          break;
        case 1:
          c ^= 81;
          break;
        case 2:
          c ^= 6;
          break;
        case 3:
          c ^= 20;
          break;
        default:
          c ^= 48;
      }
      chars[i] = c;
    }
    // Interned, so equal results share one instance.
    return new String(chars).intern();
  }

}
