/*
 * Exposes a WorkManager TaskExecutor's serial executor two ways: running a Runnable on it
 * directly, or wrapping it as a Kotlin coroutine dispatcher.
 */
package work.executor;

import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public abstract class ExecutorUtil {
  /**
   * Delegates to Executor#execute(command) to execute command on a serial executor.
   */
  public static void executeOnSerialExecutor(TaskExecutor taskExecutor, Runnable command) {
    taskExecutor.getSerialTaskExecutor().execute(command);
  }

  /**
   * Returns the CoroutineDispatcher to execute Coroutines on a serial executor.
   */
  public static CoroutineDispatcher toCoroutineDispatcher(TaskExecutor taskExecutor) {
    // ExecutorsKt.from wraps the executor, so coroutines dispatched here run as tasks on that same
    // serial executor.
    return ExecutorsKt.from(taskExecutor.getSerialTaskExecutor());
  }
}
