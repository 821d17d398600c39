/*
 * Makes StatHelper's listener type available in this package without adding members.
 */
package com.jd.ai.auth.basic;

import com.jd.ai.stat.StatHelper;

public interface StatListener extends StatHelper.StatListener {
}
