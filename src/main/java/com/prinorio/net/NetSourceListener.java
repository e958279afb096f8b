package com.prinorio.net;

/** Result of a net request: 100 reply, 110 no network, 119 error, 90030000 session out of date. */
public interface NetSourceListener<T> {
    void sendMessage(int code, T data);
}
