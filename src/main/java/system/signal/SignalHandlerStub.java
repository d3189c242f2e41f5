/*
 * Provides a SignalHandler whose handle method does nothing, so any signal routed to it is
 * ignored.
 */
package system.signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalHandlerStub implements SignalHandler {

    /**
     * Ignores the signal.
     *
     * @param signal Signal
     */
    @Override
    public void handle(final Signal signal) {}
}
