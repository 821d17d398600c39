/*
 * Receives the result code when a registration check or request finishes.
 */
package com.selroza.register;

public interface RegisterCallback {
	public void getResult(String errorCode);
}
