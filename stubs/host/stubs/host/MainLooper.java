/*
 * The device's main thread under Robolectric: runs the main looper's tasks while the program's
 * background threads work, until a condition holds.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public final class MainLooper {
    private MainLooper() {
    }

    /**
     * Runs the main looper until the condition holds.
     *
     * @throws AssertionError when it doesn't hold within the timeout
     */
    public static void idleUntil(final String what, final long timeoutMillis, final BooleanSupplier condition) {
        final long deadline = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper, with its delayed tasks, for the given time. */
    public static void idleFor(final long millis) {
        final long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
