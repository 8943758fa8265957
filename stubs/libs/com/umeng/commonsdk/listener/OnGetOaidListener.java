// Stand-in for Umeng's OAID listener type (the Umeng stand-in never calls it).
package com.umeng.commonsdk.listener;

public interface OnGetOaidListener {
    void onGetOaid(String oaid);
}
