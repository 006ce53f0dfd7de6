/*
 * Wraps a Disposable as a Cancellable; toString shows it as DisposeOnCancel[disposable].
 */
package unnamed;

public final class CancelDisposer implements Cancellable {
    public final Disposable disposable;

    public CancelDisposer(Disposable disposable) {
        this.disposable = disposable;
    }

    @Override
    public final String toString() {
        return "DisposeOnCancel[" + disposable + "]";
    }
}
