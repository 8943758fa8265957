package com.module.zjz.bean;

import java.util.ArrayList;

/**
 * Reply of the ID-photo types request.
 */
public class ZjzResultBean {
    public ArrayList<ZjzTypeBean> data;
}
