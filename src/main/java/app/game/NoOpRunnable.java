/*
 * A Runnable whose run does nothing, for callers that need a task but no action.
 */
package app.game;

public final class NoOpRunnable implements Runnable {

   @Override
   public final void run() {
   }
}
