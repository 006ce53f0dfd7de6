/*
 * An empty abstract base whose constructor takes an int mode and ignores it.
 */
package unnamed;

public abstract class TaggedBase {
    public TaggedBase(int mode) {}
}
