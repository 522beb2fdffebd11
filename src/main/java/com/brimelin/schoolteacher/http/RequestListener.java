/*
 * Receives a runner's outcome: success text, nonzero status with text, or an exception.
 */
package com.brimelin.schoolteacher.http;

public interface RequestListener {

	public void onComplete(String result);
	
	public void onRetError(int ret,String result);
	
	public void onException(Exception ex);
}
