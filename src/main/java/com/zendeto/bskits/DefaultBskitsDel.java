package com.zendeto.bskits;

/**
 * What BskitsTool.requestCert reports back; callers override the outcome they handle.
 */
public class DefaultBskitsDel {

    public void excSuccess() {
    }

    public void excFail() {
    }
}
