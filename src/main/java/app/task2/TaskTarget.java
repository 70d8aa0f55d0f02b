/*
 * Declares the one callback through which task events reach their receiver.
 */
package app.task2;

/**
 * Receiver of a TaskRunner kind 0 event: the event code and its payload, handed on unchanged.
 */
public interface TaskTarget {
    void dispatch(int event, Object payload);
}
