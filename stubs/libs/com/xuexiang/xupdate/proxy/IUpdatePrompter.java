// Stand-in for XUpdate's prompter type: shown a parsed update that has a new version.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.UpdateManager;
import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdatePrompter {

    void showPrompt(UpdateEntity updateEntity, UpdateManager updateManager);
}
