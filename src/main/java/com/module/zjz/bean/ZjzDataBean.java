package com.module.zjz.bean;

import java.util.List;

/**
 * A list of ID-photo presets (the hot-search asset).
 */
public class ZjzDataBean {
    public List<ZjzItemBean> data;
}
