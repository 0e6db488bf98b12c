/*
 * Provides a release() hook whose body does nothing.
 */
package com.prisario.appwall.util;

public class EmptyCallback {
	public void release() {
	}
}
