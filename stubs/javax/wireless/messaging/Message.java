package javax.wireless.messaging;

/** Stand-in for the WMA (JSR 120) message, which no registry serves: only the member the game calls. */
public interface Message {
    void setAddress(String address);
}
