/*
 * Pairs a connection state, whose only value is conn_success, with an arbitrary data object; both
 * are set and read through plain accessors.
 */
package com.selmerio.GrillNowTouch_1.service;

public class Comm {

    public enum commState {
        conn_success
    }

    commState state_;
    Object data_;

    public commState getState() {
        return state_;
    }

    public void setState(commState state) {
        this.state_ = state;
    }

    public Object getData() {
        return data_;
    }

    public void setData(Object data) {
        this.data_ = data;
    }

}
