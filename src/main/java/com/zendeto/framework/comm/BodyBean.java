/*
 * Serializable request-body base; toString gives the runtime object's fields as Gson JSON.
 */
package com.zendeto.framework.comm;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * body基类
 */

public class BodyBean implements Serializable {
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
