package com.module.zjz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of ID-photo presets shown as one tab.
 */
public class ZjzTypeBean implements Serializable {
    public String type_name;
    public List<ZjzItemBean> photos;
}
