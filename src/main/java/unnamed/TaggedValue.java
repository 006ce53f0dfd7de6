/*
 * Pairs a value with an int index and passes mode up to TaggedBase.
 */
package unnamed;

public final class TaggedValue extends TaggedBase {
    public final Object value;
    public final int index;

    public TaggedValue(Object value, int index, int mode) {
        super(mode);
        this.value = value;
        this.index = index;
    }
}
