/*
 * Starts an AsyncTask on AsyncTask's shared thread pool, so it runs alongside other tasks instead
 * of waiting behind them.
 */
package com.lanrorex.enong.utils;

import android.os.AsyncTask;

/**
 * 并行执行 AsyncTask
 */
public class AsyncTaskExecutor {

	@SafeVarargs
	public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeConcurrently(
			AsyncTask<Params, Progress, Result> task, Params... params) {
		return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
