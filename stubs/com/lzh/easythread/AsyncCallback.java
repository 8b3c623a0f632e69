// Stand-in for com.lzh.easythread (EasyThread, JitPack only): the result callback of EasyThread.async.
package com.lzh.easythread;

public interface AsyncCallback<T> {
    void onSuccess(T t);

    void onFailed(Throwable t);
}
