// Stand-in for Google Play services' Task: Play services can't run here. It is complete when
// made, and calls its listeners back on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class Task<T> {
	private final T result;
	private final Exception exception;

	public Task(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
		if (exception == null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(result));
		}
		return this;
	}

	public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
		if (exception != null) {
			new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(exception));
		}
		return this;
	}
}
