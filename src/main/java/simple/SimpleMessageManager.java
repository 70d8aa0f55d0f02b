/*
 * Holds the sender and the shared listener registry that simple-message operations use. The
 * constructor only stores both references, so the registry object is the same one its other
 * holders see.
 */
package simple;

import continuity.ListenerRegistry;
import messaging.MessageSender;

/**
 * ContinuitySimpleMessageManagerImpl: simple messages (infoId 0) between this app and its peers
 * go through the service. The listener lives in the shared registry (simpleMessageListener);
 * registration (2008), teardown (2009) and the connection-request intent (2010/2011) are sent
 * through sender.
 */
public final class SimpleMessageManager {
    public final MessageSender sender;
    public final ListenerRegistry registry;

    public SimpleMessageManager(MessageSender sender, ListenerRegistry registry) {
        this.sender = sender;
        this.registry = registry;
    }
}
