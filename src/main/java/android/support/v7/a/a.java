/*
 * Holds one public static int array of eleven constant values.
 */
package android.support.v7.a;

public final class a
{
    public static final int[] a = { 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010 };
}
