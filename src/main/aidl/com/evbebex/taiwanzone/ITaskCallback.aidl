package com.evbebex.taiwanzone;

interface ITaskCallback {
    void actionPerformed(int id);
}
