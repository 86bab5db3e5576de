import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the operator's billing kit, which no registry serves. It hands out the short codes
 * and order details that the purchase screens put into their SMS; it never confirms a payment,
 * so every purchase stays unpaid.
 */
public final class GameHost {
    public GameHost(MIDlet midlet) {
    }

    /** Which billing scheme the kit runs: 0, short codes. */
    public static int getMode() {
        return 0;
    }

    /** The language of the purchase texts: 0, the default. */
    public static int getLanguage() {
        return 0;
    }

    /** The SMS command and the number it goes to for a fee code: {command, number}. */
    public static String[] getShortCodes(int fee) {
        return new String[] {"", ""};
    }

    public static String getDeviceCode() {
        return "";
    }

    public static String getChannelCode() {
        return "";
    }

    public static String getVersionCode() {
        return "";
    }

    public static String getOrderCode() {
        return "";
    }

    /** The SMS command and number of an offer in the second scheme: {command, number}. */
    public String[] getDoCodes(int offer, int game) {
        return new String[] {"", ""};
    }
}
