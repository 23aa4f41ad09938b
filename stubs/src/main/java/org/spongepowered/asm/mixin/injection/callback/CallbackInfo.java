// Stand-in for Mixin's CallbackInfo: handed to an injected handler; cancelling makes the target return at once.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancellable) {
            // Mixin throws a CancellationException instead.
            throw new IllegalStateException("Cannot cancel the non-cancellable injection into " + name);
        }
        cancelled = true;
    }
}
