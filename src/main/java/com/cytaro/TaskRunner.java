package com.cytaro;

public class TaskRunner {

    /**
     * Stateless pass-through to BackgroundExecutor.execute.
     */
    public static void runTask(Runnable task) {
        BackgroundExecutor.execute(task);
    }
}
