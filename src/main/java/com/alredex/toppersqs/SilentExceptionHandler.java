/*
 * Uncaught-exception handler holding a RegisterActivityBasic; its handler body takes no action on
 * the thread or throwable.
 */
package com.alredex.toppersqs;

class SilentExceptionHandler implements Thread.UncaughtExceptionHandler {
    final RegisterActivityBasic activity;

    SilentExceptionHandler(RegisterActivityBasic activity){
        this.activity=activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

    }

}
