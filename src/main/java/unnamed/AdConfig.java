/*
 * A static flag that any code can read or change at run time.
 */
package unnamed;

public final class AdConfig {
    /**
     * Whether the app shows ads.
     */
    public static boolean enabled = true;
}
