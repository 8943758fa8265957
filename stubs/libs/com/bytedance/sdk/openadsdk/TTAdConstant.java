// Stand-in for the ByteDance ad SDK's constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    int VERTICAL = 1;

    enum RitScenes {
        HOME_GET_PROPS,
        CUSTOMIZE_SCENES
    }
}
