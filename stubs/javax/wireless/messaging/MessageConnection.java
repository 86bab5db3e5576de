package javax.wireless.messaging;

import javax.microedition.io.Connection;

/**
 * Stand-in for the WMA (JSR 120) SMS connection, which no registry serves: only the member the
 * game calls. The emulator has no SMS connection, so Connector.open("sms://...") never yields one.
 */
public interface MessageConnection extends Connection {
    Message newMessage(String type);
}
