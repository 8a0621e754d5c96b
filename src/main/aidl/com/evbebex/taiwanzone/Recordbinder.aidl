package com.evbebex.taiwanzone;

import com.evbebex.taiwanzone.Recordcallback;

interface Recordbinder {
    boolean isTaskRunning();
    void stopRunningTask();
    void registerCallback(Recordcallback cb);
    void unregisterCallback(Recordcallback cb);
    void torecord(String surl, String filename, String appid, String s3name, String pfile);
    void tocancel();
    void toupload();
    void toplay();
}
