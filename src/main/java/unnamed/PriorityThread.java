package unnamed;

public final class PriorityThread extends Thread {
   public PriorityThread(Runnable runnable, String name) {
      super(runnable, name);
   }

   @Override
   public final void run() {
      // Set inside run() so the priority applies to the new thread, not the creating one.
      android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
      super.run();
   }
}
