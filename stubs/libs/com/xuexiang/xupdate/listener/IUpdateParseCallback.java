// Stand-in for XUpdate's IUpdateParseCallback: receives the entity an asynchronous parser made
// (member named as the app's code calls it).
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParseCallback {
    void onResult(UpdateEntity entity);
}
