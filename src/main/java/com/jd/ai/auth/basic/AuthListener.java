/*
 * Receives the integer outcome code of one authorization attempt.
 */
package com.jd.ai.auth.basic;

public interface AuthListener {
    public  void onState(int code);
}
