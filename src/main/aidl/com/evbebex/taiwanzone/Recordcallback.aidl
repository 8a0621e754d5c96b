package com.evbebex.taiwanzone;

interface Recordcallback {
    void actionPerformed(int id);
}
