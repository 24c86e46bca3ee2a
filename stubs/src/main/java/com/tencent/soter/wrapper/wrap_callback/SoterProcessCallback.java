// Stand-in for Tencent SOTER wrapper's SoterProcessCallback in this project, written from the
// app's calls.
package com.tencent.soter.wrapper.wrap_callback;

public interface SoterProcessCallback<T> {
    void onResult(T result);
}
