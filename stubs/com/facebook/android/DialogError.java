package com.facebook.android;

/**
 * Stand-in for the Facebook client's dialog error.
 */
public class DialogError extends Throwable {
}
