/*
 * Runnable that lowers the running thread to background priority before calling execute.
 */
package unnamed;

import android.os.Process;

public abstract class BackgroundRunnable implements Runnable {
    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        execute();
    }

    public abstract void execute();
}
