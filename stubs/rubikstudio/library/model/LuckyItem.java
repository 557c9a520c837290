/*
 * Stand-in for the lucky wheel library (rubikstudio.library), which no registry here serves: a small
 * working wheel. See README.md.
 */
package rubikstudio.library.model;

/** One slice of the wheel. */
public class LuckyItem {
    public String text;
    public int icon;
    public int color;
}
