// Stand-in for Forge's Event, not the real class: an event that can be cancelled and carry a result.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;
    private Result result = Result.DEFAULT;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        // No check; Forge throws if uncancellable.
        this.canceled = canceled;
    }

    /** False unless the event declares a result. */
    public boolean hasResult() {
        return false;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public enum Result {
        DENY, DEFAULT, ALLOW
    }
}
