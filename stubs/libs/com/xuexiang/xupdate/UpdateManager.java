// Stand-in for XUpdate's UpdateManager: fetches the update JSON from the given URL through the
// configured HTTP service, hands it to the app's parser and prompts only when the parsed entity
// says there is a new version; otherwise the checker hears "no new version".
package com.xuexiang.xupdate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.xuexiang.xupdate.proxy.IUpdatePrompter;
import com.xuexiang.xupdate.proxy.impl.DefaultUpdateChecker;

public class UpdateManager {

    private final Context context;
    private final String updateUrl;
    private final DefaultUpdateChecker checker;
    private final IUpdateParser parser;
    private final IUpdatePrompter prompter;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UpdateManager(Builder builder) {
        this.context = builder.context;
        this.updateUrl = builder.updateUrl;
        this.checker = builder.checker != null ? builder.checker : new DefaultUpdateChecker();
        this.parser = builder.parser;
        this.prompter = builder.prompter;
    }

    public Context getContext() {
        return context;
    }

    public void update() {
        XUpdate xUpdate = XUpdate.get();
        IUpdateHttpService httpService = xUpdate.httpService;
        if (httpService == null || updateUrl == null || updateUrl.isEmpty()) {
            _XUpdate.onUpdateError(UpdateError.CHECK_NET_REQUEST, "no update url or http service");
            return;
        }
        checker.onBeforeCheck();
        IUpdateHttpService.Callback callback = new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(final String result) {
                mainHandler.post(() -> {
                    checker.onAfterCheck();
                    processResult(result);
                });
            }

            @Override
            public void onError(final Throwable error) {
                mainHandler.post(() -> {
                    checker.onAfterCheck();
                    _XUpdate.onUpdateError(UpdateError.CHECK_NET_REQUEST, error != null ? error.getMessage() : null);
                });
            }
        };
        if (xUpdate.isGet) {
            httpService.asyncGet(updateUrl, xUpdate.params, callback);
        } else {
            httpService.asyncPost(updateUrl, xUpdate.params, callback);
        }
    }

    private void processResult(String json) {
        if (json == null || json.isEmpty()) {
            checker.noNewVersion(null);
            return;
        }
        try {
            if (parser.isAsyncParser()) {
                parser.parseJson(json, entity -> mainHandler.post(() -> onParsed(entity)));
            } else {
                onParsed(parser.parseJson(json));
            }
        } catch (Exception e) {
            _XUpdate.onUpdateError(UpdateError.CHECK_PARSE, e.getMessage());
        }
    }

    private void onParsed(UpdateEntity entity) {
        if (entity == null) {
            _XUpdate.onUpdateError(UpdateError.CHECK_PARSE, "update json could not be parsed");
        } else if (entity.isHasUpdate()) {
            // With no prompter set, a new version goes unannounced here, while XUpdate falls back
            // to its default prompt dialog.
            if (prompter != null) {
                prompter.showPrompt(entity, this);
            }
        } else {
            checker.noNewVersion(null);
        }
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private DefaultUpdateChecker checker;
        private IUpdateParser parser;
        private IUpdatePrompter prompter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updateChecker(DefaultUpdateChecker checker) {
            this.checker = checker;
            return this;
        }

        public Builder updateParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder updatePrompter(IUpdatePrompter prompter) {
            this.prompter = prompter;
            return this;
        }

        /**
         * Ignored here; in XUpdate it lets the user send the download to the background.
         */
        public Builder supportBackgroundUpdate(boolean support) {
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }
    }
}
