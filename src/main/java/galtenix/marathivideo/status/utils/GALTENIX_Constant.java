/*
 * Holds two process-wide mutable integers that any class can read and write statically.
 */
package galtenix.marathivideo.status.utils;

public class GALTENIX_Constant {

    public static int from, load;

}
