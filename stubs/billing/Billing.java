/*
 * Stand-in for the phone's billing (purchase) service that the main menu's upgrade item buys
 * through (MapScreen.openUpgrade). It charges nothing and answers every purchase "unpaid"; only a
 * test's own call to setPaid may make it answer otherwise. pom.xml adds this folder to the
 * app's sources.
 */
package unnamed;

public final class Billing {

    private static boolean paid;

    /** Buys the item; true when it is paid for. */
    public static boolean purchase(String item) {
        return paid;
    }

    /** For tests only: what purchases answer from now on. */
    public static void setPaid(boolean answer) {
        paid = answer;
    }
}
