package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.ActionState;
import com.elrorio.inet.mft.common.TriggerActionCompletedEvent;
import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.events.TriggerActionStartedEvent;
import com.elrorio.inet.mft.subsystems.triggers.TaskExecutor.Task;
import com.elrorio.inet.mft.subsystems.triggers.TaskExecutor.Task.Status;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.inet.mft.workflow.InterruptibleAction;
import com.elrorio.inet.mft.workflow.TransferAction;
import com.elrorio.inet.mft.workflow.TriggerErrorEvent;
import com.elrorio.inet.mftserver.operation.DomainAuthenticator;
import com.elrorio.util.Parameters;
import com.elrorio.util.SystemClock;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Logger;

import static com.elrorio.inet.mft.subsystems.triggers.TaskExecutor.Task.Status.CANCELLED;
import static com.elrorio.inet.mft.subsystems.triggers.TaskExecutor.Task.Status.COMPLETED;
import static com.elrorio.inet.mft.subsystems.triggers.TaskExecutor.Task.Status.INTERRUPTED;
import static com.elrorio.inet.mft.subsystems.triggers.TaskExecutor.Task.Status.PAUSED;
import static com.elrorio.inet.mft.subsystems.triggers.TaskExecutor.Task.Status.UNKNOWN;
import static java.lang.Math.max;
import static java.lang.Math.min;
import static java.lang.String.format;
import static java.util.logging.Level.WARNING;
import static java.util.logging.Logger.getLogger;

public class ActionTask implements Task {

  private final String id;
  private final DomainAuthenticator domain;
  private final DomainEvent event;
  private final Map<String, Object> eventProperties;
  private final String triggerName;
  private final String triggerTaskId;
  private final Action action;
  private final ActionTask[] onSuccessActions;
  private final ActionTask[] onFailureActions;
  private final ActionState state;
  private final AtomicBoolean started;
  private final AtomicReference<Status> status;
  private final long creationTime;
  private final Logger logger;
  private Listener listener;
  private static final String[] messages;

  static {
    // decodes the string table; each chunk is preceded by its length character
    String[] decoded = new String[2];
    int count = 0;
    String encoded = "";
    int encodedLength = encoded.length();
    char chunkLength = '+';
    int offset = -1;
    while (true) {
      offset++;
      char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 66;
            break;
          case 1:
            mask = 9;
            break;
          case 2:
            mask = 124;
            break;
          case 3:
            mask = 46;
            break;
          case 4:
            mask = 14;
            break;
          case 5:
            mask = 101;
            break;
          default:
            mask = 43;
            break;
        }
        chars[index] = (char) (chars[index] ^ (103 ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((offset += chunkLength) >= encodedLength) {
        break;
      }
      chunkLength = encoded.charAt(offset);
    }
    messages = decoded;
  }

  public ActionTask(String taskId, DomainAuthenticator domain, DomainEvent event,
                    Map<String, Object> eventProperties, String triggerName, String triggerTaskId,
                    Action action, ActionTask[] onSuccessActions, ActionTask[] onFailureActions) {
    Parameters.assertNotNull(taskId);
    this.id = taskId;
    Parameters.assertNotNull(domain);
    this.domain = domain;
    Parameters.assertNotNull(event);
    this.event = event;
    Parameters.assertNotNull(eventProperties);
    this.eventProperties = eventProperties;
    Parameters.assertNotNull(triggerName);
    this.triggerName = triggerName;
    Parameters.assertNotNull(triggerTaskId);
    this.triggerTaskId = triggerTaskId;
    Parameters.assertNotNull(action);
    this.action = action;
    Parameters.assertNotNull(onSuccessActions);
    this.onSuccessActions = onSuccessActions;
    Parameters.assertNotNull(onFailureActions);
    this.onFailureActions = onFailureActions;
    this.state = new ActionState(this.id, this.action.getClass().getName(), ActionState.Status.QUEUED);
    this.started = new AtomicBoolean(false);
    this.status = new AtomicReference<>(UNKNOWN);
    this.creationTime = SystemClock.currentTime();
    this.logger = getLogger(messages[0]);
  }

  public void execute(TaskExecutor executor, boolean urgent, Listener listener) {
    Parameters.assertNotNull(listener);
    this.listener = listener;
    executor.submit(this, urgent);
  }

  @Override
  public String id() {
    return this.id;
  }

  @Override
  public int transfers() {
    int transfers = 0;
    if (action instanceof TransferAction) {
      transfers += ((TransferAction) action).plannedTransfers();
    }
    return min(max(transfers, 0), 100);
  }

  @Override
  public boolean interruptible() {
    return action instanceof InterruptibleAction;
  }

  @Override
  public void interrupt() {
    if (interruptible()) {
      status.set(INTERRUPTED);
      ((InterruptibleAction) action).interrupt();
    }
  }

  @Override
  public void pause() {
    if (interruptible()) {
      status.set(PAUSED);
      ((InterruptibleAction) action).interrupt();
    }
  }

  @Override
  public void cancel() {
    status.set(CANCELLED);
    if (interruptible()) {
      ((InterruptibleAction) action).interrupt();
    }
  }

  public ActionState state() {
    return state;
  }

  @Override
  public int compareTo(Task task) {
    int result = Integer.compare(action.getPriority(), ((ActionTask) task).action.getPriority());
    result = (result != 0) ? result : Long.compare(creationTime, ((ActionTask) task).creationTime);
    return result;
  }

  @Override
  public Status get() {
    if (!started.compareAndSet(false, true)) {
      state.resumed();
      resetAction();
    } else {
      state.started();
      listener.onStarted(this);
      raiseStartedEvent();
    }
    try {
      action.execute(domain, event, eventProperties, triggerName, triggerTaskId);
      if (status.get() == CANCELLED) {
        state.cancelled();
      } else {
        state.completed();
      }
      raiseExecutedEvent();
      listener.onCompleted(this, onSuccessActions);
    } catch (InterruptibleAction.ActionInterruptedException ex) {
      Status s = status.get();
      if (s == CANCELLED) {
        state.cancelled();
        listener.onCompleted(this, onSuccessActions);
      }
      return s;
    } catch (Throwable t) {
      if (status.get() == CANCELLED) {
        state.cancelled();
      } else {
        logActionError(t);
        state.error(action.getResultMessage(), action.getTriggerErrorMessage());
        raiseErrorEvent();
      }
      listener.onError(this, onFailureActions);
    }
    return COMPLETED;
  }

  public void raiseTriggerErrorEvent() {
    domain.eventBus().post(
      new TriggerErrorEvent(domain.getDomainName(), triggerName, event.getId(), action.getClass().getName(),
        action.getTriggerErrorMessage(), action.getResultMessage()));
  }

  private void resetAction() {
    if (interruptible()) {
      ((InterruptibleAction) action).reset();
    }
  }

  private void raiseStartedEvent() {
    if (action.isLogAction()) {
      domain.eventBus().post(
        new TriggerActionStartedEvent(domain.getDomainName(), triggerName, event.getId(), action.getClass().getName(),
          this.id));
    }
  }

  private void raiseExecutedEvent() {
    if (action.isLogAction()) {
      domain.eventBus().post(
        new TriggerActionCompletedEvent(domain.getDomainName(), triggerName, event.getId(), action.getClass().getName(),
          this.id, action.getResultMessage(), true));
    }
  }

  private void raiseErrorEvent() {
    if (action.isLogAction()) {
      domain.eventBus().post(
        new TriggerActionCompletedEvent(domain.getDomainName(), triggerName, event.getId(), action.getClass().getName(),
          this.id, action.getResultMessage(), false));
    }
  }

  private void logActionError(Throwable t) {
    if (logger.isLoggable(WARNING)) {
      logger.log(WARNING, format(messages[1], action.getClass().getName(), this.id, domain.getDomainName(),
        triggerName), t);
    }
  }

  public interface Listener {

    void onStarted(ActionTask executor);

    void onCompleted(ActionTask executor, ActionTask[] nextToExecute);

    void onError(ActionTask executor, ActionTask[] nextToExecute);
  }
}
