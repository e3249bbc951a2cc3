package com.bokecc.sdk.mobile.live.Exception;

/**
 * Stand-in for the live-class SDK's exception (com.bokecc.sdk.mobile.live, no registry serves it):
 * the error that its login and download listeners report, carrying only a message.
 */
public class DWLiveException extends Exception {

    public DWLiveException(String message) {
        super(message);
    }
}
