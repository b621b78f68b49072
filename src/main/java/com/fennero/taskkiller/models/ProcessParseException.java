/*
 * Checked exception thrown by AndroidAppProcess's constructor. It carries only a message naming
 * the pid.
 */
package com.fennero.taskkiller.models;

/**
 * A /proc entry that holds no process name or no uid, such as a kernel thread's.
 */
public class ProcessParseException extends Exception {
    public ProcessParseException(String message) {
        super(message);
    }
}
