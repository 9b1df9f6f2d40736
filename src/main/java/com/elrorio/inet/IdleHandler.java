/*
 * Listener callback that is invoked with a MessageVisitable idle message.
 */
package com.elrorio.inet;

public interface IdleHandler extends BaseListener {

	void handleIdle(MessageVisitable idleMessage);

}
