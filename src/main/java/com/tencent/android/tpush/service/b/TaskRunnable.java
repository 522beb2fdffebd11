/*
 * Runnable that, when run, passes the parent's d, b and c fields to a.a.
 */
package com.tencent.android.tpush.service.b;

class TaskRunnable implements Runnable {

	final b parent;

	TaskRunnable(b bVar) {
		this.parent = bVar;
	}

	@Override
	public void run() {
		a.a(this.parent.d, this.parent.b, this.parent.c);
	}
}
