package com.evbebex.taiwanzone;

import com.evbebex.taiwanzone.ITaskCallback;

interface ITaskBinder {
    void registerCallback(ITaskCallback cb);
    void toplay_direct(String url);
}
