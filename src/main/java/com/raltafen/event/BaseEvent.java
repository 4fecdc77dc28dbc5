package com.raltafen.event;

/**
 * An EventBus event carrying either a task's result or the exception that ended it.
 */
public class BaseEvent<T> {

    protected T result;
    protected Exception exception;

    public BaseEvent(T result) {
        this.result = result;
    }

    public BaseEvent(Exception exception) {
        this.exception = exception;
    }

    public T getResult() {
        return result;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }
}
