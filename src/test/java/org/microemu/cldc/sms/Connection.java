package org.microemu.cldc.sms;

import java.io.IOException;
import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;
import org.microemu.microedition.io.ConnectionImplementation;

/**
 * The emulator's "sms://" connection, for tests only: the emulator has none, so a purchase fails
 * unless a test sets paid, and then each SMS the game sets up is taken as sent.
 */
public class Connection implements ConnectionImplementation, MessageConnection {
    public static boolean paid;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!paid) {
            throw new ConnectionNotFoundException(name);
        }
        return new Connection();
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            public void setAddress(String address) {
            }

            public void setPayloadText(String text) {
            }
        };
    }

    public void close() {
    }
}
