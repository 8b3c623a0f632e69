package com.bribeza.base.util;

import com.lzh.easythread.EasyThread;

/** The app's shared EasyThread (background work with a result callback on the main thread). */
public final class HerpestinaeChiliarch_2 {
    private static final EasyThread THREAD = new EasyThread(TridentEucalyptuses_2.AphorizeNonvocalness());

    private HerpestinaeChiliarch_2() { }

    public static EasyThread AphorizeNonvocalness() {
        return THREAD;
    }
}
