package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.PermissionException;
import com.elrorio.util.event.PermissionRequest;

/**
 * Resource permission request.
 */
public class ResourcePermissionRequest extends PermissionRequest {
  //~ Instance Variables ////////////////////////////////////////////////////////////////////////////////////////////////

  private final String name;
  private final int priority;
  private final boolean enabled;

  //~ Constructor ///////////////////////////////////////////////////////////////////////////////////////////////////////

  public ResourcePermissionRequest(
      EventContext context,
      String name,
      int priority,
      boolean enabled) {
    super(context);
    Assert.notNull(name);
    this.name = name;
    this.priority = priority;
    this.enabled = enabled;
  }

  //~ Public Methods ////////////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Gets the name.
   *
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Gets the priority.
   *
   * @return the priority
   */
  public int getPriority() {
    return priority;
  }

  /**
   * Gets the enabled flag.
   *
   * @return the enabled flag
   */
  public boolean isEnabled() {
    return enabled;
  }

  public ResourcePermissionRequest grant() throws PermissionException {
    iterateHandlers();
    assertNotDenied();
    return this;
  }

  //~ Methods ///////////////////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  protected void accept(EventHandler handler) {
    ((ResourcePermissionHandler)handler).onEvent(this);
  }
}
