package com.elvelio.checkupdatelibrary.callback;

/**
 * Result of a {@link com.elvelio.checkupdatelibrary.task.PostTask}. All methods are called on the
 * main thread: start, then success or failure, then finish.
 */
public interface StringCallback {
    void checkUpdateStart();

    void checkUpdateFailure(Throwable t);

    void checkUpdateFinish();

    void checkUpdateSuccess(String json);
}
