package com.ellatro.in.util;

/** A screen that the share popup shares for. */
public interface ShareListener {
}
